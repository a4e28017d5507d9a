package com.bridavik;

import android.content.Context;

/**
 * Singleton that routes every uncaught exception to CellLocator.reportError, then to the handler
 * that was set before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {  
    //系统默认的UncaughtException处理类   
    private Thread.UncaughtExceptionHandler defaultHandler;  
    //程序的Context对象   
	private Context context;
    //CrashHandler实例   
    private static CrashHandler instance = new CrashHandler();  
      
    /** 
     * 保证只有一个 CrashHandler实例. 
     */  
    private CrashHandler(){}   
    private CellLocator locator = new CellLocator();  
    /**  
     * 获取CrashHandler实例.  
     */  
    public static CrashHandler getInstance(){   
        return instance;   
    }       
    /**  
     * 1.获取系统默认的UncaughtException处理类.  
     * 2.设置当前CrashHandler为程序默认的UncaughtException处理类.  
     * @param ctx  
     */  
    public void init(Context ctx) {   
        // init must run before any crash, otherwise reportError receives a null context.
        context = ctx;   
        // A second init finds this handler already set and keeps the one stored before it.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);   
    }   
    /** 
     *uncaughException接口回调方法.  
     */  
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {   
        handleException(thread,ex);   
        // The previous handler then ends the process as the platform does.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }   
    /**  
     * 自定义处理器, 收集错误信息.  
     * @param thread 异常线程  
     * @param ex 异常类   
     * @return 总是返回 true.  
     */  
    private boolean handleException(Thread thread,Throwable ex){   
    	reportError(ex); 
        return true;   
    }   

    private void reportError(Throwable ex){
    	locator.reportError(context, ex);
    }
}
