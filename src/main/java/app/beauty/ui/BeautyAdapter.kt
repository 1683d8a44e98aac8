/*
 * Shows a flat RecyclerView list of beauty items in which some rows are group headers (expand
 * points) whose children live in expandedLists and are put into items only while that group is
 * open. setItems builds both lists and finds the selected and open rows. onBindViewHolder paints
 * icon, mask, name color and dot from selection, open state and theme. Each row gets a
 * BeautyClickListener that edits items and the selection and expansion fields in place, then
 * notifies the adapter, so items must stay the same ArrayList instance.
 */
package app.beauty.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import us.renbenix.perface.entity.BeautyData
import us.renbenix.perface.R

class BeautyAdapter(private val context: Context) : RecyclerView.Adapter<BeautyViewHolder>() {
    /**
     * Visible rows: headers, ungrouped items and the children of at most one open group; every
     * BeautyClickListener holds this same list.
     */
    var items: ArrayList<BeautyData> = ArrayList()
        private set
    /**
     * One child list per header, indexed by the header's expandPointIndex.
     */
    internal var expandedLists: ArrayList<ArrayList<BeautyData>> = ArrayList()
    var selectedPosition: Int = 0  // 当前选中项的位置
        internal set
    var selectedData: BeautyData? = null  // 当前选中项
        internal set
    var expandedData: BeautyData? = null // 当前的展开项
        internal set
    /**
     * Stays -1 while no group is open.
     */
    var expandedPosition = -1 // 当前可展开项的位置
        internal set
    /**
     * Consumed by the next bind of the selected row, which clicks that row before it is drawn.
     */
    var pendingClick = false // 下次绑定选中项时模拟一次点击
    var changeListener: OnPanelEvent? = null
        internal set
    var expandListener: SelectionListener? = null
        internal set
    private var darkTheme = true  // 默认是暗调主题

    fun setDarkTheme(dark: Boolean) {  // 设置调色主题
        if (dark != darkTheme) {
            darkTheme = dark
            // Rebinding every row reapplies the tints for the new theme.
            notifyItemRangeChanged(0, items.size)
        }
    }

    override fun onBindViewHolder(holder: BeautyViewHolder, position: Int) {
        val beauty = items[position]
        val res = context.resources
        // Holders are recycled, so the dot is hidden first and only the branches below show it
        // again.
        holder.dot.visibility = View.GONE

        holder.nameText.setText(beauty.name)

        if (beauty.isExpandPoint) { // 可展开的项目
            holder.mask.visibility = View.GONE
            if (!beauty.isExpanded) { // 项目没有展开
                holder.icon.setImageResource(beauty.icon)
                val children = expandedLists[beauty.expandPointIndex]
                val size = children.size
                // Starts at 1, so the group's first child never lights the dot; example: closed
                // children [a, b] with b selected shows it, with only a selected it does not.
                for (i in 1 until size) {
                    val data = children[i]
                    // && binds tighter than ||, so the changed-value test applies only to items
                    // whose flag is -1.
                    if (data.isSelected || data.exclusivelySelectedFlag == 1
                            || data.exclusivelySelectedFlag == -1 &&
                            data.currentValue != data.defaultValue) {
                        holder.dot.visibility = View.VISIBLE
                        if (darkTheme) {
                            holder.dot.setBackgroundColor(res.getColor(R.color.beauty_dot_on_frame))
                        } else {
                            holder.dot.setBackgroundColor(res.getColor(R.color.beauty_dot_on_preview))
                        }
                        break
                    }
                }
            } else { // 项目已经展开
                holder.icon.setImageResource(R.drawable.ic_beauty_group_collapse)
            }

            // 调色
            if (darkTheme) {
                holder.icon.drawable.setTint(res.getColor(R.color.beauty_icon_on_frame))
            } else {
                holder.icon.drawable.setTint(res.getColor(R.color.beauty_icon_on_preview))
            }
            if (darkTheme) {
                holder.nameText.setTextColor(res.getColor(R.color.beauty_name_on_frame))
            } else {
                holder.nameText.setTextColor(res.getColor(R.color.beauty_name_on_preview))
            }

        } else { // 不可展开的项目
            holder.icon.setImageResource(beauty.icon)
            if (position == selectedPosition) { // 该项目是当前选中状态
                // Type 1 rows show the mask and keep their icon untinted.
                if (beauty.type == 1) { // 多颜色调色板选中
                    holder.mask.visibility = View.VISIBLE
                } else { // 普通选中状态
                    holder.mask.visibility = View.GONE
                    holder.icon.drawable.setTint(res.getColor(R.color.beauty_icon_selected))
                }
                holder.nameText.setTextColor(res.getColor(R.color.beauty_name_selected))

                if (pendingClick) {
                    // Reset before registering so a later rebind of the same row does not queue a
                    // second click.
                    pendingClick = false
                    val view = holder.itemView
                    val observer = view.viewTreeObserver
                    observer.addOnPreDrawListener(
                            ClickOnPreDrawListener(view, observer))
                }
            } else { // 无选中状态
                holder.mask.visibility = View.GONE
                if (beauty.exclusivelySelectedFlag == -1 &&
                        beauty.currentValue != beauty.defaultValue) {
                    holder.dot.visibility = View.VISIBLE
                }

                if (darkTheme) {
                    if (beauty.type != 1) {
                        holder.icon.drawable.setTint(res.getColor(R.color.beauty_icon_on_frame))
                    }
                    holder.nameText.setTextColor(res.getColor(R.color.beauty_name_on_frame))
                    holder.dot.setBackgroundColor(res.getColor(R.color.beauty_dot_on_frame))
                } else {
                    if (beauty.type != 1) {
                        holder.icon.drawable.setTint(res.getColor(R.color.beauty_icon_on_preview))
                    }
                    holder.nameText.setTextColor(res.getColor(R.color.beauty_name_on_preview))
                    holder.dot.setBackgroundColor(res.getColor(R.color.beauty_dot_on_preview))
                }
            }
        }

        val view = holder.itemView
        // A new listener is made on each bind and keeps this position, so it is right only until
        // items changes and the adapter rebinds.
        view.setOnClickListener(BeautyClickListener(this@BeautyAdapter, position, items, beauty))
    }

    fun setItems(items: ArrayList<BeautyData>) {
        // Selection and expansion are worked out again from the items' flags further down.
        selectedPosition = -1
        selectedData = null
        expandedData = null
        expandedPosition = -1

        // Refilled rather than replaced because click listeners hold this list.
        this.items.clear()

        this.items.addAll(items)

        for (list in expandedLists) {
            list.clear()
        }
        expandedLists.clear()

        // Items before the first header join no group; each header opens a new list that later
        // non-headers join. Example: [A, H0, b, c, H1, d] gives expandedLists [[b, c], [d]], b and
        // c groupID 0, d groupID 1.
        var inGroup = false
        var group: ArrayList<BeautyData>? = null
        var groupId = -1
        var expandPointIndex = -1
        var openGroupIndex = -1

        for ((i, item) in items.withIndex()) {
            if (item.isExpandPoint) { // 可展开的项目
                if (!inGroup) inGroup = true
                // groupId and expandPointIndex rise together, so a child's groupID equals its
                // header's expandPointIndex.
                ++groupId
                expandPointIndex++
                if (item.isExpanded) openGroupIndex = expandPointIndex
                item.expandPointIndex = expandPointIndex
                group = ArrayList()
                expandedLists.add(group)
            } else if (inGroup) { // 已展开或处于一个可展开的组中
                // 新的可展开项没有出现
                item.groupID = groupId
                group?.add(item)
            }
        }

        for ((i, list) in expandedLists.withIndex()) {
            if (i != openGroupIndex) {
                // Continuing the example with H1 open, items becomes [A, H0, H1, d].
                this.items.removeAll(list)
            }
        }

        // On the trimmed list; the last selected item wins, and selectedPosition stays -1 when
        // nothing is selected.
        for ((i, item) in this.items.withIndex()) {
            if (item.isSelected) {
                selectedPosition = i
                selectedData = item
            }
            if (item.isExpandPoint && item.isExpanded) {
                expandedPosition = i
                expandedData = item
            }
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeautyViewHolder {
        // Not attached here; RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_beauty, parent, false)
        return BeautyViewHolder(view)
    }
}
