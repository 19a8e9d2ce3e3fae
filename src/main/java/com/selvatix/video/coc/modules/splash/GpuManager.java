/*
 * Finds the device's GPU renderer and vendor names by briefly attaching a 1x1 GLSurfaceView to a
 * given layout. When the surface is created, its renderer saves "renderer@vendor" to
 * MobileUtils.gpuModel and to preferences, then asks the UI thread to remove the view. GpuManager
 * is a singleton whose gpuView starts this process.
 */
package com.selvatix.video.coc.modules.splash;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvatix.video.coc.core.utils.LogUtil;
import com.selvatix.video.coc.core.utils.MobileUtils;
import com.selvatix.video.coc.core.utils.SettingSharedPreferences;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
   * @desc GPU 的管理类
 */
public class GpuManager {

    /**
     * Created eagerly, and it holds no fields, so every caller shares it.
     */
    private static GpuManager instance = new GpuManager();

    private GpuManager()
   {
    }

    public static GpuManager getInstance()
   {
        return instance;
    }

    /**
         * GPU 信息获取
         */
    public void gpuView(ViewGroup rootView, Activity activity)
   {
        //用户GPU测试
        GLSurfaceView mGLView = new GLSurfaceView(activity);
        //设置渲染器
        mGLView.setRenderer(new ClearRenderer(activity,rootView,mGLView));
        // A 1x1 view is still enough to get a GL context while staying nearly invisible.
        RelativeLayout.LayoutParams sfParams =  new RelativeLayout.LayoutParams(1, 1);
        sfParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rootView.addView(mGLView, sfParams);
    }


    /**
       * @desc 清屏渲染器
     */
    private class ClearRenderer implements GLSurfaceView.Renderer
   {
        Random random = new Random();
        Activity activity;
        ViewGroup rootView;
        GLSurfaceView mGLView;
        public ClearRenderer(Activity activity,ViewGroup rootView, GLSurfaceView mGLView)
       {
            this.activity = activity;
            this.rootView = rootView;
            this.mGLView = mGLView;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
       {

            float r = random.nextFloat();
            float g = random.nextFloat();
            float b = random.nextFloat();
            gl.glClearColor(r, g, b, 1.0f);
            // glGetString works only on the GL thread with a current context, which this callback
            // provides; if either name is null, the text becomes "null".
            String gpuInfo = gl.glGetString(GL10.GL_RENDERER) + "@" + gl.glGetString(GL10.GL_VENDOR);
            MobileUtils.gpuModel = gpuInfo;
            SettingSharedPreferences.getInstance().putGpuInfo(gpuInfo);
            LogUtil.d("gpu " + gpuInfo);
            // This callback runs on the GL thread, but views must be removed on the UI thread.
            activity.runOnUiThread(new Runnable()
           {
                @Override
                public void run()
               {
                    rootView.removeView(mGLView);
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
       {

        }

        @Override
        public void onDrawFrame(GL10 gl)
       {
            // Clears the frame to the random color set at creation until the view is removed.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }
    }
}
