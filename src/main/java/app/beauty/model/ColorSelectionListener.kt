package app.beauty.model

// 接收 BeautyScrollListener 滚动选中的颜色
interface ColorSelectionListener
