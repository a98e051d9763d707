package com.velterex.simplependulum;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Surface;

import androidx.appcompat.app.AppCompatActivity;

import com.velterex.greenfoot.Kertas;

/**
 * The pendulum screen: a Kertas runs a Latar world, and the accelerometer tilts it.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * The in-app product whose purchase SplashScreen checks for.
     */
    public static final String inappid = "simplependulum_pro";
    private Kertas kertas;
    private Latar latar;
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Kertas comes first: actors load their images through Greenfoot.getKertas().
        kertas = new Kertas(this);
        setContentView(kertas);
        latar = new Latar(Latar.WIDTHSCREEN, Latar.HEIGHTSCREEN);
        latar.prepare(0);
        kertas.setWorld(latar);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        kertas.resume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        kertas.pause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The readings come in the device's natural axes; a phone turned to landscape has them a
        // quarter turn from the screen's.
        boolean turned = getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90;
        latar.GX = turned ? -event.values[1] : event.values[0];
        latar.GY = turned ? event.values[0] : event.values[1];
        latar.ACCELEROMETER = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
