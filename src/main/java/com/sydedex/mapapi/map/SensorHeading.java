/*
 * Connects a SensorEventListener to the system's default sensor of type 3 through SensorManager,
 * acting as a LocationProvider with start and stop. The constructor looks the sensor up once,
 * setListener stores the listener, start registers it and stop unregisters it. setListener has to
 * come before start, because with no listener start does nothing; exceptions from registering or
 * unregistering are caught and dropped.
 */
package com.sydedex.mapapi.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class SensorHeading extends LocationProvider {
   private SensorManager sensorManager;
   private Sensor sensor;
   private SensorEventListener listener = null;

   public SensorHeading(MapBootstrap mapBootstrap, Context context) {
      super(mapBootstrap);
      this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
      this.sensor = this.sensorManager.getDefaultSensor(3);
   }

   /**
    * The listener that start registers for the heading sensor, e.g. a LocationOverlay.
    */
   final void setListener(SensorEventListener listener) {
      this.listener = listener;
   }

   private boolean register() {
      boolean registed = false;
      if(this.listener != null) {
         try {
            // The result is returned, but start ignores it.
            registed = this.sensorManager.registerListener(this.listener, this.sensor, 1);
         } catch (Exception e) {
            registed = false;
         }
      }

      return registed;
   }

   @Override
   public final void start() {
      this.register();
   }

   @Override
   public final void stop() {
      if(this.listener != null) {
         try {
            this.sensorManager.unregisterListener(this.listener);
         } catch (Exception e) {
         }
      }

   }
}
