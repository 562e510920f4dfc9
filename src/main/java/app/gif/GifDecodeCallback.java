/*
 * Callback interface that receives one decoded GIF result as a bean.
 */
package app.gif;

import com.jaltatia.tplibcomm.bean.GifDecodeBean;

public interface GifDecodeCallback {
    void onGifDecoded(GifDecodeBean gifDecodeBean);
}
