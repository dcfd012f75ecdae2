package com.ralnevio.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnevio.core.utils.RegulaLog;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A wrapper that contains statics and non-static wrappers to native library *.so files
 *
 */
public class NativeWrapper
{
    private final String DEBUG = "NativeWrapper";
    /**
     * Stays null until initNativeWrapper loads the library, so getNativeWrapper returns null
     * before that.
     */
    private static NativeWrapper instance = null;

    /**
     * @return Singleton's instance of wrapper class
     */
    public static NativeWrapper getNativeWrapper()
    {
        return instance;
    }

    /**
     * Loads the native library and creates the singleton instance.
     *
     * @return Singleton's instance of wrapper class, or null if the native library could not be loaded
     */
    public static NativeWrapper initNativeWrapper()
    {
        if (instance == null) {
            instance = new NativeWrapper();
            // A failed load leaves instance null, so a later call tries loading again.
            if (!instance.init())
                instance = null;
        }
        return instance;
    }

    /**
     * Does not load the native library. Only initNativeWrapper does.
     */
    public NativeWrapper()
    {
    }

    private boolean init()
    {
        try{
            // A load failure throws UnsatisfiedLinkError, an Error rather than an Exception, hence
            // the Throwable catch.
            System.loadLibrary("l2b217");
            RegulaLog.d(DEBUG, "Native wrapper created v.7.5.12246");
            return true;
        } catch (Throwable e) {
            RegulaLog.d(DEBUG, "NativeWrapper creating failed!");
            e.printStackTrace();
        }
        return false;
    }

    public String Process(Context ctx, int command, byte[] buffer, String params) {
        // Any Throwable from native code is logged and turned into null, so callers must handle a
        // null result.
        try {
            return process(ctx, command, buffer, params);
        } catch (Throwable e) {
            RegulaLog.d(DEBUG, "Failed on command:" + String.valueOf(command));
            e.printStackTrace();
        }
        return null;
    }

    public String Process(Context ctx, int command, ImageResult[] imageContainer, String params, byte[] img_buffer) {
        try {
            return processImgContainer(ctx, command, imageContainer, params, img_buffer);
        } catch (Throwable e) {
            RegulaLog.d(DEBUG, "Failed on command:" + String.valueOf(command));
            e.printStackTrace();
        }
        return null;
    }


    public Bitmap GetImageResults(Context ctx)
    {
        // Only Exception is caught here, so Errors such as UnsatisfiedLinkError reach the caller,
        // unlike in Process.
        try {
            return getImageResults(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public  Bitmap[] GetDocumentImages(Context ctx)
    {
        try {
            return getDocumentImages(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ImageResult[] GetRichDocumentImages(Context ctx)
    {
        try {
            return getRichDocumentImages(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String ReadRFID(String params) {
        // Nothing is caught here, so any exception from native code reaches the caller.
        return readRfid(params);
    }

    public void SetSender(Object callback)
    {
        // The callback must declare send(Object) in its own class, because getDeclaredMethod
        // ignores inherited methods. The lookup happens on every send, not here.
        setSender(new RequestResponseTransceiver(callback));
    }

    public void AddPKDCertificates(PKDCertificate[] certificates) {
        addPKDCertificates(certificates);
    }

    public void ClearPKDCertificates() {
        clearPKDCertificates();
    }

    /*
    Native methods
     */
    static public native String process(Context ctx, int command, byte[] buffer, String params);
    static public native String processImgContainer(Context ctx, int command, ImageResult[] imageContainer, String params, byte[] img_buffer);

    static public native Bitmap getImageResults(Context ctx);
    static public native Bitmap[] getDocumentImages(Context ctx);
    static public native ImageResult[] getRichDocumentImages(Context ctx);

    native public String readRfid(String params);

    native public void addPKDCertificates(PKDCertificate[] certificates);

    native public void clearPKDCertificates();

    /**
     * Passes the transceiver to the native library.
     * @param sender transceiver that forwards requests to the callback's "send" method
     */
    native public void setSender(RequestResponseTransceiver sender);

    /**
     * Handy method to get executable method
     * @param target as object where presumably that method should be declared
     * @param methodName name of the declared method
     * @param args method argument's type => <code>{String.class, long.class}</code> prototype for void processImg(String info, long startTime)
     * @return finding declared Method
     * @throws NullPointerException if method not declared it will thrown stating that method must be implemented
     */
    @SuppressWarnings("unchecked")
    private Method getExecutionCallbackMethod(Object target, String methodName, Class<?>...args) {
        Method m = null;
        try {
            // Resolves to the same class as target.getClass(). Parameter types must match args
            // exactly.
            Class c = Class.forName(target.getClass().getName());
            m = c.getDeclaredMethod(methodName, args);
        } catch (ClassNotFoundException e) {
            // Lookup failures are rethrown as NullPointerException carrying an explanatory
            // message.
            throw new NullPointerException("Make sure that class '" + target.getClass().getName()
                    + "' is exist");
        } catch (NoSuchMethodException e) {
            throw new NullPointerException("Make sure that called method '" + methodName
                    + "' is implemented");
        }
        return m;
    }

    /**
     * Handy method to execute methods inside callback module
     *
     * @param target  callback
     * @param method from declared methods in callback
     * @param args real arguments that you will pass to a method
     * @return value that given from executed method
     */
    private Object executeCallback(Object target, Method method, Object...args) {
        Object result = null;
        try {
            // Access failures and exceptions thrown inside the callback are logged and result in
            // null.
            result = method.invoke(target, args);
        }
        catch (IllegalAccessException e){
            RegulaLog.d(DEBUG, "callback method has not been called: "+e.getMessage());
        }
        catch (InvocationTargetException e){
            RegulaLog.d(DEBUG, "callback method has not been called: "+e.getMessage());
        }
        return result;
    }

    public void setEnableLogs(boolean enable)
    {
        // Static flag, so it switches logging for all RegulaLog users, not just this instance.
        RegulaLog.isEnableLog = enable;
    }

    /**
     * Helper sign and return class that required by native library
     */
    class RequestResponseTransceiver {
        Object callback;

        RequestResponseTransceiver(Object callback) {
            this.callback = callback;
        }

        // do not change signature send((RequestResponse))
        RequestResponse send(RequestResponse block) {
            // Null comes back if the callback failed. A non-RequestResponse return value throws
            // ClassCastException.
            Object result = executeCallback(callback, getExecutionCallbackMethod(callback, "send", Object.class), block);
            return (RequestResponse) result;
        }
    }

}
