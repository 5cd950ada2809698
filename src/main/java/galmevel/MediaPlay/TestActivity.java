/*
 * Launcher screen with two buttons, one starting the audio demo and one the video demo, that also
 * ties the player runtime to the activity's lifecycle. onCreate sets the app keys on client 5,
 * builds the button layout, initializes PlayerEnvironment with a 3000 timeout and loads the native
 * library on ARM CPUs. onDestroy releases the environment, and the back key opens a panel instead
 * of closing the screen.
 */
package galmevel.MediaPlay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed.AudioLaunchListener;
import unnamed.ChannelClickListener;
import unnamed.ClientManager;
import unnamed.CpuInfo;
import unnamed.DensityUtils;
import unnamed.LibLoader;
import unnamed.PlayerConfig;
import unnamed.PlayerEnvironment;

public class TestActivity extends Activity {

    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("TestActivity", "onCreate");

        // Keys are set before PlayerEnvironment.init further down.
        ClientManager.getInstance().getClient(5).setAppKeys("YOUR_APP_KEY",
                "YOUR_APP_SECRET");

        layout = new LinearLayout(this);

        Button audio = new Button(this);
        audio.setText("audio");
        audio.setOnClickListener(new AudioLaunchListener(this));

        Button video = new Button(this);
        video.setText("video");
        video.setOnClickListener(new ChannelClickListener(this));

        layout.addView(audio);
        layout.addView(video);
        this.setContentView(layout);

        PlayerConfig config = new PlayerConfig();

        // 超时时间
        config.timeout = 3000;

        PlayerEnvironment.init(this, config);

        // The native library is loaded only when CpuInfo reports an ARM processor. On other CPUs
        // this step is skipped.
        if (CpuInfo.isArm()) {
            LibLoader.load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerEnvironment.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default handling that finishes the
            // activity does not run.
            DensityUtils.createPanel(this, this).show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
