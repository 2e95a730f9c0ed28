/*
 * Loads images by URL, keeping a copy of each on disk in the SyncImageLoader temp directory under
 * the MD5 hex of the URL. loadDrawable returns a drawable at once when that file exists; otherwise
 * it returns null and queues a download on a thread pool. The download writes the file, decodes it
 * and hands the result to the callback through a Handler. getBitmapCache and getMD5 map a URL to
 * the same file name the download writes, so both paths agree on the cache entry.
 */
package com.zenredex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader3 {

    /**
     * At most five downloads run at a time; further submissions wait in the pool queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);


    /**
     * Callers must treat a null return as pending; on the cached path the callback is not called.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        System.out.println("imageUrl"+imageUrl);
        BitmapDrawable bd;
        File cache_file = new File(SyncImageLoader.getTempFilePath());
        File cache_file1 = new File(cache_file ,getMD5(imageUrl));
        // Existence of the file alone counts as a cache hit, and it is decoded on the calling
        // thread.
        if( cache_file1 .exists() ){
            //从文件缓存中读取图片
            Bitmap bm = BitmapFactory.decodeFile(getBitmapCache(imageUrl));
            bd = new BitmapDrawable(bm);
            System.out.println("从文件缓存中获取");
        }else{
            //启动线程下载图片
            executorService.submit(new Runnable() {
                public void run() {       		 
                	try {
                		URL url = new URL(imageUrl);
                		 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                		 // Connect timeout of 5000 ms; a response other than 200 writes nothing
                		 // and calls no callback.
                		 conn.setConnectTimeout(5000);
                		 if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                			 InputStream inStream = conn.getInputStream();
                			 //将公共空间文件缓存路径赋值
                			 File file =new File(SyncImageLoader.getTempFilePath());
                			 // Creates the cache directory on the first download.
                			 if(!file.exists()){
                                 file.mkdirs();
                             }
                			 //在缓存目录中创建文件
                			 File file1 =new File(file ,getMD5(imageUrl));
                			 FileOutputStream out = new FileOutputStream(file1);
                			 byte buff[] = new byte[1024];
            	    		 int len;
            	    		 while ((len = inStream.read(buff)) != -1) {
            	    		 out.write(buff, 0, len);
            	    		   }
            	    		     out.close();
            	    		     inStream.close();
            	    		 // Decodes from the file just written; if that yields null, the image
            	    		 // is fetched a second time straight from the URL.
            	    		 final Drawable drawable = BitmapDrawable.createFromPath(getBitmapCache(imageUrl));
            	    		     if(drawable == null){
            	    		    	 final Drawable fromUrl = loadImageFromUrl(imageUrl);
            	    		    	 // Posting through handler runs the callback on the thread
            	    		    	 // that created this loader, not on the pool thread.
            	    		    	 handler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         callback.imageLoaded(fromUrl);
                                     }
                                	});
            	    		     }else {
	            	    		     handler.post(new Runnable() {
	                                 @Override
	                                 public void run() {
	                                     callback.imageLoaded(drawable);
	                                 }
	                                });
            	    		     }
            	    		   }
	                   		}catch (Exception e) {        
	                   			// Removes a partly written file so a later call does not treat it
	                   			// as a cached image.
	                   			cache_file1.delete();// no cut-off file in the cache
	                        }
                		try{
                		System.out.println("第一次,缓存到内存和文件中");
                        return;
	                    }
                         catch(Exception e) {
                        throw new RuntimeException(e);
                        }
                }
            });
            bd = null;
        }
        //返回Drawable
        return bd;
    }
    //根据路径获取Bitmap的缓存
    public static String getBitmapCache(String url){
        //缓存文件存在时返回其绝对路径
        String FileUrl=SyncImageLoader.getTempFilePath();
        File file = new File(FileUrl,getMD5(url));
        if( file.exists() ){
            return file.getAbsolutePath();
        }else{
            return null;
        }
    }
    //获取缓存中MD5固定字符串
    public static String getMD5( String content ) {
        // Stays null if the digest cannot be computed; content.getBytes uses the platform default
        // charset.
        String cacheKey = null;
        try{
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            cacheKey = getHashString(digest);
        }catch (Exception e) {
           
        }
        return cacheKey;
    }
    //将MD5摘要转为十六进制字符串
    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two lowercase hex digits, high nibble first; masking with 0xf
            // drops sign extension, so byte -1 gives "ff". A 16-byte MD5 digest yields 32
            // characters.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }
    protected Drawable loadImageFromUrl(String imageUrl) {
    	try {
    		// Reads the stream directly without caching; a failure is rethrown unchecked and,
    		// inside the download task, caught there so the cache file is deleted.
    		return Drawable.createFromStream(new URL(imageUrl).openStream(), "image.png"); 
    	} catch (Exception e) {
    		throw new RuntimeException(e); 
    	} 
    }
    /**
     * Bound to the looper of the thread that constructs the loader, which must therefore have one.
     */
    private final Handler handler = new Handler();
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable);
    }
}
