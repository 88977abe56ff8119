package com.badlogic.gdx.backends.android;

import android.opengl.GLSurfaceView;
import android.os.Process;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

/**
 * Frame-pause wait that ends the process if the GL thread does not clear pause within 4000 ms.
 */
public class MAndroidGraphics extends AndroidGraphics {

    public MAndroidGraphics(AndroidApplicationBase application, AndroidApplicationConfiguration config, ResolutionStrategy resovlutionStrategy) {
        super(application, config, resovlutionStrategy);
    }

    @Override
    public void pause() {

        // Lock synch is held across the wait. synch.wait releases it so the GL-thread runnable can clear pause
        // and notify.
        synchronized (synch) {
            if (running) {
                running = false;

                // pause is set before the runnable is queued, so the runnable and the loop below see
                // it from the start.
                pause = true;
                ((GLSurfaceView) view).queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        // A frame is drawn only if both flags are still set when the GL thread
                        // runs this.
                        if (pause && created) {
                            onDrawFrame(null);
                        }
                    }
                });

                while (pause) {
                    try {
                        synch.wait(4000);

                        // Any return from wait while pause is still set kills the process, whether it
                        // timed out or not.
                        if (pause) {
                            Gdx.app.error("AndroidGraphics", "waiting for pause synchronization took too long; assuming deadlock and killing");
                            Process.killProcess(Process.myPid());
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt is only logged, and the loop waits again.
                        Gdx.app.log("AndroidGraphics", "waiting for pause synchronization failed!");
                    }
                }

            }
        }

    }
}
