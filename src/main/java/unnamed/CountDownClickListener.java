/*
 * Click handler for the countDownText number view of a CountDownViewFragment, where kind picks the
 * action: 0 sets 10 and starts a countdown that reports to a new CountDownFinishListener, 1 sets
 * 10 and only shows it, and 2 cancels the countdown. The target must be that fragment with its
 * view created, because requireView is called on it at click time.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.camera2.CountDownFinishListener;
import us.renbenix.perface.R;
import us.renbenix.perface.develop.CountDownViewFragment;
import us.renbenix.widget.CountDownNumberView;

public final class CountDownClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; any value other than 0, 1 or 2 makes a click throw a
     * NullPointerException.
     */
    public final int kind;
    public final Object target;

    public CountDownClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    @Instrumented
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Each branch passes the click to VdsAgent before acting on the view.
                VdsAgent.onClick(this, view);
                CountDownNumberView countdown = (CountDownNumberView) ((CountDownViewFragment) this.target).requireView().findViewById(R.id.countDownText);
                // The number is set again on every click, so a restart always begins from 10.
                countdown.setNumber(10);
                countdown.setOnCountDownListener(new CountDownFinishListener());
                countdown.startCountDown();
                return;
            case 1:
                VdsAgent.onClick(this, view);
                CountDownNumberView countdown2 = (CountDownNumberView) ((CountDownViewFragment) this.target).requireView().findViewById(R.id.countDownText);
                countdown2.setNumber(10);
                countdown2.showNumber();
                return;
            case 2:
                VdsAgent.onClick(this, view);
                ((CountDownNumberView) ((CountDownViewFragment) this.target).requireView().findViewById(R.id.countDownText)).cancelCountDown();
                return;
            default:
                throw null;
        }
    }
}
