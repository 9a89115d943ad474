/*
 * Plays the same panorama video as PlayerActivity but with fewer controls: playback starts 100 ms
 * after onCreate, and a single tap leaves glass mode unchanged. On the gyroscope-and-gravity path,
 * gravity sets only the X angle. Sensors and brightness are taken in onResume and given back in
 * onPause. onSensorChanged writes angles to the view only while glass mode is on, and onScroll
 * moves the view in either mode. The sensor callbacks and MyGestureListener share the angle
 * fields.
 */
package com.example.bestvplayerpanorama;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.lanvezo.app.panorama.VideoViewPanorama;
import com.example.bestvplayerpanorama.utils.BrightnessTool;

public class PlayerActivity2 extends Activity implements SensorEventListener{
	
	private final static int START_PLAYER = 2;
	
	private VideoViewPanorama mPlayer;
	private SensorManager mSensorManager = null;
	private boolean bRecoverAutoBrightness = false;
	
	private float mFuyangDegree = 0;
	private float mZhuandongDegree = 0;
	private float mQingxieDegree = 0;
	/**
	 * Drag offset added to the sensor-derived Y angle; only onScroll changes it, while glass mode
	 * is on, and nothing resets it.
	 */
	private float mZhuandongDegreeBase = 0;
	
	private static int VR_SENSOR_GAME_ROTATION = 0;
	private static int VR_SENSOR_GYROSCOPE_GRAVITY = 1;
	/**
	 * Set by onResume; decides which sensor events onSensorChanged acts on.
	 */
	private int sensor_type = VR_SENSOR_GAME_ROTATION;
	/**
	 * 0 marks that there is no earlier gyroscope sample, so the first event after onPause
	 * integrates nothing.
	 */
	private long mLastTimestampOfGyroscopeValue = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		mPlayer= (VideoViewPanorama) findViewById(R.id.videoView1);
		
		mPlayer.setGestureListener(new MyGestureListener());
		
		// The 100 ms post sends START_PLAYER after onCreate has returned; the handler then runs on
		// the main thread.
		mPlayer.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(START_PLAYER);
			}
		}, 100);
	}

	@Override
	protected void onPause() {
		// onResume has always run before this, so mSensorManager is set, and this call drops the
		// listener from all its sensors at once.
		mSensorManager.unregisterListener(this);
		mLastTimestampOfGyroscopeValue = 0;//初始化陀螺仪角度值时间戳，该值只能复位，不能赋一个固定值,因为一开始的角度是不确定的，不能设置一个不确定事件戳为初试时间戳，会导致旋转角度为0，所以使用时需要复位为0
		if(BrightnessTool.isBrightnessSettingAvailable(this.getContentResolver())) {
			if(bRecoverAutoBrightness) {
				BrightnessTool.startAutoBrightness(this);
			}
		}		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mSensorManager == null) {
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}	
		// If the game rotation vector cannot be registered, the call returns false and the
		// gyroscope and gravity pair is used.
		boolean isGameRotaionSensorAvaliable = mSensorManager.registerListener(this,
									mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR),
									SensorManager.SENSOR_DELAY_GAME);
		if(isGameRotaionSensorAvaliable) {
			sensor_type = VR_SENSOR_GAME_ROTATION;
		} else {
			sensor_type = VR_SENSOR_GYROSCOPE_GRAVITY;
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
		}
		
		if(BrightnessTool.isBrightnessSettingAvailable(this.getContentResolver())) {
			if(BrightnessTool.isAutoBrightness(this.getContentResolver())) {
				bRecoverAutoBrightness = true;
				BrightnessTool.stopAutoBrightness(this);
			}
			// Brightness is held at 0.7 while resumed; onPause turns auto mode back on only if it
			// was on here.
			BrightnessTool.setBrightness(this, 0.7f);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
		
	}

	@Override
	public void onSensorChanged(SensorEvent ev) {
		if(mPlayer != null) {
			if(sensor_type == VR_SENSOR_GAME_ROTATION && ev.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
				float ex = ev.values[0];
				float ey = ev.values[1];
				float ez = ev.values[2];
				
				// The fourth value is optional in the event, so w is derived from the
				// unit-quaternion length when it is missing.
				float w = ev.values.length > 3 ? ev.values[3] : (float) Math.sqrt(1.0f - ex*ex - ey*ey - ez*ez);
				float sin_half_theta = (float) Math.sqrt(1.0f - w*w);
				
				// Dividing by sin(theta/2) normalizes the axis; with w = 0.5, theta is 120 degrees
				// and each component is scaled by 1/0.866.
				ex /= sin_half_theta;
				ey /= sin_half_theta;
				ez /= sin_half_theta;
				double theta_2 = Math.acos(w) * 2.0;
				
				float quaternionMatrix[] = new float[]{0,0,0,0,0,0,0,0,0};
				rotationVector2Matrix( ex,  ey,  ez,  theta_2,  quaternionMatrix);
				
				//Z 轴
				float vecZ[] = new float[]{0,0,1};
				float vecY[] = new float[]{0,-1,0};
				
				// Rotates the device Z and minus-Y axes into world coordinates; the angles below
				// are read from their components.
				mul3(quaternionMatrix,vecZ);
				mul3(quaternionMatrix,vecY);
				
				
				if(mPlayer.IsGlassMode()){
					// Example: vecZ = (0, 0.7071, 0.7071) gives an X angle of 90 - 45 = 45 and a Y
					// angle of atan2(0, 0.7071) = 0.
					mFuyangDegree = 90 - (float) Math.toDegrees(Math.acos(vecZ[2]));
					mZhuandongDegree = (float) Math.toDegrees(Math.atan2(vecZ[0], vecZ[1]));
					mQingxieDegree = -1.0f * (float) Math.toDegrees(Math.asin(vecY[2]));
					
					mPlayer.SetAxisRotationZ(mQingxieDegree);//控制倾斜
					mPlayer.SetAxisRotationX(mFuyangDegree);//控制俯仰
					mPlayer.SetAxisRotationY(mZhuandongDegree + mZhuandongDegreeBase);//控制转动
				}
				
			} else if(sensor_type == VR_SENSOR_GYROSCOPE_GRAVITY) {
				if(ev.sensor.getType() == Sensor.TYPE_GYROSCOPE) {//陀螺仪事件
					float v_rad = ev.values[0];
					float d_degree = 0;
					if(mLastTimestampOfGyroscopeValue != 0) {
						long d_time = ev.timestamp - mLastTimestampOfGyroscopeValue;
						// A 40,000,000 ns gap at 1 rad/s gives 0.04 rad, about 2.29 degrees, which
						// is subtracted from mZhuandongDegree.
						double d_rad = (d_time * v_rad) / 1000000000.0;
						d_degree  = (float) Math.toDegrees(d_rad);
					}
					if(mPlayer.IsGlassMode()) {
						mZhuandongDegree = mZhuandongDegree - d_degree;
						mPlayer.SetAxisRotationY(mZhuandongDegree + mZhuandongDegreeBase);//控制转动
					}
					
					mLastTimestampOfGyroscopeValue = ev.timestamp;//保存本次时间戳，用于与下一次陀螺仪事件的时间戳计算角速度
				} else if(ev.sensor.getType() == Sensor.TYPE_GRAVITY) {//重力事件
					float g_x = ev.values[0];
					float g_z = ev.values[2];
					
					if(mPlayer.IsGlassMode()){
						// Only the X angle follows gravity here; Z keeps its last value and Y
						// comes from the gyroscope.
						mFuyangDegree = (float) Math.toDegrees(Math.atan2(g_z, g_x));
						
						mPlayer.SetAxisRotationX(mFuyangDegree);//控制俯仰
					}
				}
				
			}
		}
		
	}
	
	/**
	 * 由旋转轴和旋转角生成旋转矩阵
	 * @param ex x分量
	 * @param ey y分量
	 * @param ez z分量
	 * @param theta 旋角
	 * @param matrix 返回旋转矩阵
	 *  ex,ey,ez是已经归一化了的
	 */
	public static void rotationVector2Matrix(float ex, float ey, float ez, double theta , float[] matrix)
	{
		// Rodrigues' formula in row-major order; theta = 180 degrees about axis (0, 0, 1) gives
		// diag(-1, -1, 1).
		float t = (float) Math.sin(theta);
		float k = (float) Math.cos(theta);
		matrix[0] = (1 - k) * ex * ex + k;
		matrix[1] = (1 - k) * ex * ey - t * ez;
		matrix[2] = (1 - k) * ex * ez + t * ey;
		matrix[3] = (1 - k) * ey * ex + t * ez;
		matrix[4] = (1 - k) * ey * ey + k;
		matrix[5] = (1 - k) * ey * ez - t * ex;
		matrix[6] = (1 - k) * ez * ex - t * ey;
		matrix[7] = (1 - k) * ez * ey + t * ex;
		matrix[8] = (1 - k) * ez * ez + k;
	}
	
	/**
	 * The temporaries let the product overwrite vec in place without reading half-updated
	 * components.
	 */
	public static void mul3(float[] mat, float vec[])
	{
		float x = mat[0] * vec[0] + mat[1] * vec[1] + mat[2] * vec[2];
		float y = mat[3] * vec[0] + mat[4] * vec[1] + mat[5] * vec[2];
		float z = mat[6] * vec[0] + mat[7] * vec[1] + mat[8] * vec[2];
		vec[0] = x;
		vec[1] = y;
		vec[2] = z;
	}
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double taps are consumed and ignored.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap does nothing beyond the default handling.
			return super.onSingleTapUp(e);
		}

		

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean bConsume = false;
			// In glass mode only the drag offset moves, and the event is left unconsumed.
			if(mPlayer.IsGlassMode()) {
				float tendX = 0.15f;
				mZhuandongDegreeBase += distanceX * tendX;
				mZhuandongDegreeBase = mZhuandongDegreeBase % 360;
			} else {
				float tendY = 0.15f;
		    	float tendX = 0.15f;
		    	mFuyangDegree += distanceY * tendY;
		    	// The X angle is clamped to ±89.9 degrees.
		    	if(mFuyangDegree > 89.9f) {
		    		mFuyangDegree = 89.9f;
		    	} else if(mFuyangDegree < -89.9f) {
		    		mFuyangDegree = -89.9f;
		    	}
		    	mZhuandongDegree += distanceX * tendX;
		    	// At 0.15 degree per pixel a -100 px drag turns the Y angle by -15 degrees; %
		    	// keeps the sign.
		    	mZhuandongDegree = mZhuandongDegree % 360;
		    	mPlayer.SetAxisRotationX(mFuyangDegree);
				mPlayer.SetAxisRotationY(mZhuandongDegree);
				bConsume =true;
			}		
			return bConsume;
		}

	}
	
	/**
	 * Acts only on START_PLAYER: it attaches the listeners, shows a waiting message and then
	 * starts VideoViewPanorama.videoUrl.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case START_PLAYER:
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						Toast.makeText(getApplicationContext(), "连接成功",
								Toast.LENGTH_LONG).show();
					}
				});
				
				// 播放出错时回调
				mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Only MEDIA_ERROR_UNKNOWN shows a message; other error codes show
						// nothing.
						if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
							Toast.makeText(getApplicationContext(), "连接错误",
									Toast.LENGTH_LONG).show();
						}

						return false;
					}
				});

				Toast.makeText(getApplicationContext(), "连接中,请稍后",
						Toast.LENGTH_LONG).show();
				
				mPlayer.start(VideoViewPanorama.videoUrl,0);
			
				break;

			default:
				break;
			}
		}
		
	};
	
}
