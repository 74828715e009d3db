/*
 * JNI bridge to a native bank-card OCR library named "BcEngine", which is loaded when the class is
 * initialized. Every method is declared native and implemented in that library. The Java side
 * passes byte and int arrays for the native code to read or fill, and receives int or long
 * results.
 */
package ym.bankcard.ocr;

import android.os.Handler;

public class NativeBcOcr {
    static {
        try {
            // Runs once at class initialization; the native methods below can only be called after
            // this library has loaded.
            System.loadLibrary("BcEngine");
        }
        catch (Exception e) {

        }
    }

    /**
     * Static, so constructing with a Handler replaces it for all instances, while the no-argument
     * constructor leaves it unchanged.
     */
    private static Handler handler;

    public NativeBcOcr(){
    }


    public NativeBcOcr(Handler h){
        handler = h;
    }

    public native int LicenseStr(byte[]  mLicense);
    public native int RecYuvImg(byte[] mData, int mWidth, int mHeight, int[] mCardInfo, int[] rect, byte[]  arrayCardNum);
    public native long GetCardNum(byte[] mBmpFilePath,int hand);
    public native int GetCardBinInfo(long CardNum,byte[] CardBin,int len);

    //thread
    public native long GetTrnImageThread();
    public native int GetCardNumRectThread(int[] rect);
    public native int GetCharInfoThread(int[] Result, int hand);
    public native int freeImage(long ptr, long[] Image);
    public native int closeOCR(long[] Image);

    public native long SaveImageJpg(long ptr, byte[] filename);
}
