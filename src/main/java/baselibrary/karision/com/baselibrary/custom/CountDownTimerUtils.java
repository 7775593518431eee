package baselibrary.karision.com.baselibrary.custom;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on a "get verification code" button: while it runs the button is disabled and shows
 * the seconds left; at the end it is enabled again and offers to resend.
 */
public class CountDownTimerUtils extends CountDownTimer {

    /**
     * Only onFinish enables it again, so after cancel() the button stays disabled.
     */
    private final TextView button;

    public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setEnabled(false);
        // Rounds up to whole seconds: 4001 ms left shows 5 and 1 ms shows 1, so the label never
        // reads 0 before onFinish.
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText("重新获取验证码");
        button.setClickable(true);
        button.setEnabled(true);
    }
}
