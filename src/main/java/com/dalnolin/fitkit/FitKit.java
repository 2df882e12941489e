/*
 * Single entry point for a camera-based sport recognition engine: it holds at most one
 * CameraController in its engine field and forwards configuration and run-control calls to it.
 * createEngine builds the controller from a LifecycleOwner, a PreviewView and a GraphicOverlay,
 * and releaseEngine drops it. In between, resumeEngine and pauseEngine start and stop processing,
 * while pauseSport and resumeSport pause and resume recognition. Apart from setListener, each
 * forwarding method throws IllegalStateException when no controller exists, so createEngine must
 * come first, and a second createEngine needs releaseEngine in between.
 */
package com.dalnolin.fitkit;

import android.util.Log;
import android.util.Size;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.dalnolin.fitkit.camera.GraphicOverlay;
import com.dalnolin.fitkit.capture.CameraController;
import com.dalnolin.fitkit.detector.VisionEngineConfig;
import com.dalnolin.fitkit.detector.VisionProcessListener;

/***
 * AI引擎
 *
 ***/
public class FitKit {

    /**
     * The simple class name is used as the log tag.
     */
    public static final String TAG = FitKit.class.getSimpleName();

    //AiEngine - 单例
    public static final FitKit INSTANCE = new FitKit();

    //AiEngine - 相机流程
    public CameraController engine;

    //====================================================================================================
    public FitKit() {
        // Runs on every construction, including the INSTANCE built when the class initializes, so
        // the library banner is logged as soon as FitKit is first used.
        logLibraryInfo();
    }

    //====================================================================================================
    public static FitKit instance() {
        // Returns the shared INSTANCE. The public constructor still allows separate FitKit
        // objects, each with its own engine field.
        return INSTANCE;
    }

    //====================================================================================================
    public static void logLibraryInfo() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Library info >>> \n");
        strBuilder.append("==========================================\n");
        strBuilder.append("Package name: com.dalnolin.fitkit\n");
        strBuilder.append("Build type: release\n");
        strBuilder.append("Version code: 1000\n");
        strBuilder.append("Version name: 1.0.0.0\n");
        strBuilder.append("==========================================\n");
        // The banner is assembled from fixed strings, not read from build metadata.
        Log.i(TAG, strBuilder.toString());
    }

    //====================================================================================================
    /***
     * 1.创建AI引擎
     *
     ***/
    public void createEngine(final LifecycleOwner owner, PreviewView previewView, GraphicOverlay overlay) {
        // Guards against replacing a live controller: a second createEngine without releaseEngine
        // throws instead of discarding the first controller.
        if (this.engine != null)
            throw new IllegalStateException("AI Engine has created, need to destroy it first!");
        // The owner, preview view and overlay are held only through the controller; this class
        // keeps no other reference to them.
        this.engine = new CameraController(owner, previewView, overlay);
    }


    //====================================================================================================
    /***
     * 2.释放AI引擎
     *
     ***/
    public void releaseEngine() {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");
        // Only the field is cleared, and no stop method is called on the controller here.
        // Afterwards createEngine may be called again.
        this.engine = null;
    }


    //====================================================================================================
    /***
     * 3.开启AI引擎
     *
     ***/
    public void resumeEngine() {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // This pair works on the whole engine through startProcessing and stopProcessing, whereas
        // pauseSport and resumeSport call pauseProcessing and resumeProcessing.
        this.engine.startProcessing();
    }


    //====================================================================================================
    /***
     * 4.暂停AI引擎
     *
     ***/
    public void pauseEngine() {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        this.engine.stopProcessing();
    }


    //====================================================================================================
    /***
     * 5.设置结果监听回调
     *
     ***/
    public void setListener(VisionProcessListener processListener) {
        // Unlike the other forwarders, this one has no guard, so calling it before createEngine
        // dereferences a null engine and throws NullPointerException rather than
        // IllegalStateException.
        this.engine.setListener(processListener);
    }


    //====================================================================================================
    /***
     * 6.可视化检测框
     *
     ***/
    public void enableLiveViewport(boolean enabled) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");
        // The flag switches overlay drawing on the controller.
        this.engine.setDrawOverlay(enabled);
    }


    //====================================================================================================
    /***
     * 7.设置性能模式
     *
     ***/
    public void setPerformanceMode(VisionEngineConfig.PerformanceMode performanceMode) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");
        this.engine.setPerformanceMode(performanceMode);
    }


    //====================================================================================================
    /***
     * 8.设置流模式
     *
     ***/
    public void setStreamMode(VisionEngineConfig.StreamMode streamMode) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");
        this.engine.setStreamMode(streamMode);
    }


    //====================================================================================================
    /***
     * 9.暂停识别
     *
     ***/
    public void pauseSport() {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // Pausing recognition leaves the controller in place; resumeSport reverses it through
        // resumeProcessing.
        this.engine.pauseProcessing();
    }


    //====================================================================================================
    /***
     * 10.开始识别
     *
     ***/
    public void resumeSport() {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        this.engine.resumeProcessing();
    }


    //====================================================================================================
    /***
     * 11.选择运动项目
     *
     ***/
    public void selectSport(VisionEngineConfig.SportType sportType) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // The sport, model and camera selections are each forwarded unchanged, with one controller
        // setter per call.
        this.engine.setSportType(sportType);
    }


    //====================================================================================================
    /***
     * 12.选择模型
     *
     ***/
    public void selectModel(VisionEngineConfig.ModelType modelType) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        this.engine.setModelType(modelType);
    }


    //====================================================================================================
    /***
     * 13.选择摄像头
     *
     ***/
    public void selectCamera(VisionEngineConfig.CameraType cameraType) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        this.engine.setCameraType(cameraType);
    }


    //====================================================================================================
    /***
     * 14.获取摄像头支持的分辨率
     *
     ***/
    public Size[] getCameraSupportedResolutions(VisionEngineConfig.CameraType cameraType) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // The result depends on the camera type passed in, not on the camera currently selected.
        return this.engine.listSupportedSizes(cameraType);
    }

    //====================================================================================================
    /** 设置摄像头分辨率
     *
     ****/
    public void setCameraResolution(Size size) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // The size is forwarded as the preview size. getCameraSupportedResolutions lists the sizes
        // reported for a given camera type.
        this.engine.setPreviewSize(size);
    }

    //====================================================================================================
    /***
     * 15.使用GPU
     *
     ***/
    public void preferGPU(boolean preferGPU) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // preferGPU is passed unchanged to setUseGpu.
        this.engine.setUseGpu(preferGPU);
    }


    //====================================================================================================
    /***
     * 16.可视化Z值
     *
     ***/
    public void visualizeZ(boolean visualize) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // visualizeZ drives setShowLines on the controller.
        this.engine.setShowLines(visualize);
    }


    //====================================================================================================
    /***
     * 17.显示检测信息
     *
     ***/
    public void showDetectionInfo(boolean showDetectionInfo) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // showDetectionInfo drives setShowPoints on the controller.
        this.engine.setShowPoints(showDetectionInfo);
    }


    //====================================================================================================
    /***
     * 18.运行姿态分类
     *
     ***/
    public void runClassification(boolean runClassification) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // runClassification drives setTrackPeople on the controller.
        this.engine.setTrackPeople(runClassification);
    }

    //====================================================================================================
    /***
     * 19.重新缩放Z值
     *
     ***/
    public void rescaleZ(boolean rescaleZ) {
        if (this.engine == null)
            throw new IllegalStateException("AI Engine has not created, need to create it first!");

        // rescaleZ drives setShowLabels on the controller.
        this.engine.setShowLabels(rescaleZ);
    }

}
