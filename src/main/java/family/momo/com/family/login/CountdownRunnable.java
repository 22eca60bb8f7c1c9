/*
 * Runs the resend countdown on its own thread, using the shared static counter in Login2. It posts
 * a tick message to Login2's SMS handler about once per second and a finish message once the
 * counter reaches zero.
 */
package family.momo.com.family.login;

class CountdownRunnable implements Runnable {
    final Login2 login2;

    CountdownRunnable(Login2 login2) {
        this.login2 = login2;
    }

    @Override
    public void run() {
        // The static counter is read again on each pass, so starting from 30 the loop sends 30
        // ticks (for 30 down to 1) before the finish message.
        while (Login2.countdownSeconds > 0) {
            login2.smsHandler.sendEmptyMessage(-9);
            if (Login2.countdownSeconds <= 0) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Login2.countdownSeconds--;
        }
        login2.smsHandler.sendEmptyMessage(-8);
    }
}
