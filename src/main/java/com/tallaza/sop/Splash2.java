/*
 * Shows a splash screen with two view animations and, three seconds later, opens HomeActivity and
 * closes itself. A CountDownTimer subclass does the switch, and onDestroy cancels it so leaving
 * early stops the switch.
 */
package com.tallaza.sop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Splash2 extends AppCompatActivity {

    private CountDown countDown;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // The interval equals the total length, so the timer exists only to call onFinish after
        // 3000 ms.
        countDown = new CountDown(3000, 3000, this, HomeActivity.class);
        countDown.start();
        // Runs right after the timer starts, so both animations play during the countdown.
        StartAnimations();
    }

    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        // Resetting and clearing first lets each animation start from its beginning even if the
        // view was already animating.
        anim.reset();
        RelativeLayout l = (RelativeLayout) findViewById(R.id.lin_lay);
        l.clearAnimation();
        l.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        ImageView iv = (ImageView) findViewById(R.id.logo);
        iv.clearAnimation();
        iv.startAnimation(anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the timer ends does not open the home screen
        countDown.cancel();
    }

    /* Opens the given activity and closes this one when the timer ends */
    public class CountDown extends CountDownTimer {
        private Activity _act = null;
        private Class<HomeActivity> _cls = null;

        public CountDown(long millisInFuture, long countDownInterval,
                         Activity act, Class<HomeActivity> cls) {
            super(millisInFuture, countDownInterval);
            this._act = act;
            this._cls = cls;
        }

        @Override
        public void onFinish() {
            _act.startActivity(new Intent(_act, _cls));
            // Finishing the splash keeps the back key from returning to it from the home screen.
            _act.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

}
