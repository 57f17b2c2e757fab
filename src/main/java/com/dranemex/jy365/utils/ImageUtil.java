/*
 * Loads drawables and image files as bitmaps, resolves a picked image's Uri to a file path, and
 * writes bitmaps out as JPEG files. getThumbimgByPath first reads only the image bounds, then
 * computeSampleSize and computeInitialSampleSize turn those bounds and two limits into a sample
 * size, and a second decode uses it. A limit of -1 means that limit is not applied.
 */
package com.dranemex.jy365.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理图片的工具类
 */
public class ImageUtil {

	/**
	 * 根据图片名称获取图片id
	 */
	public static int getIdentifier(Context context, String name) {
		// An empty name gives 0 without a lookup. getIdentifier also yields 0 when no drawable has
		// that name.
		return TextUtils.isEmpty(name)?0:context.getResources().getIdentifier(name, "drawable",context.getPackageName());

	}

	/**
	 * 获取指定图片的高度
	 * @param context
	 * @param drawable
	 */
	public static int getBitmapHeight(Context context,String drawable){
		// Stays -1 only if an exception escapes the bounds decode.
		int h=-1;
		try {
			int id= getIdentifier(context,drawable);
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), id, options);
			h= options.outHeight;


		}catch(Exception e){
			e.printStackTrace();
		}
		return h;
	}

	/**
	 * 根据位图文件获取缩导图 以256K像素为上限
	 * @param context
	 * @param inPath
	 * @return
	 */
	public static Bitmap getThumbimgByPath(Context context,String inPath){
		// No minimum side, and at most 262,144 pixels in the decoded bitmap.
		return getThumbimgByPath(context, inPath,-1,256*1024);
	}
	/**
	 *
	 * @param context
	 * @param inPath
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	public static Bitmap getThumbimgByPath(Context context,String inPath,int minSideLength,int maxNumOfPixels){
		Bitmap bitmap=null;
		// An empty path or a missing file shows a toast and returns null.
		if(TextUtils.isEmpty(inPath)){
			Toast.makeText(context, "文件不存在,请检查后重试!", Toast.LENGTH_SHORT).show();
		}else{
			File inFile=new File(inPath);
			if(!inFile.exists()){
				Toast.makeText(context, "文件不存在,请检查后重试!", Toast.LENGTH_SHORT).show();
			}else{
				BitmapFactory.Options formatoptions =  new BitmapFactory.Options();
				formatoptions.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(inPath, formatoptions);
				formatoptions.inSampleSize = computeSampleSize(formatoptions,minSideLength,maxNumOfPixels);
				formatoptions.inJustDecodeBounds=false;
				bitmap =BitmapFactory.decodeFile(inPath, formatoptions);
			}
		}
		return bitmap;

	}
	/**
	 * 计算一个合适的缩导图
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength,int maxNumOfPixels){
		int initialSize= computeInitialSampleSize(options,minSideLength,maxNumOfPixels);
		int roundedSize;
		// Initial sizes up to 8 round up to a power of two, for example 3 to 4. Larger ones round
		// up to a multiple of 8, for example 11 to 16.
		if(initialSize<=8){
			roundedSize=1;
			while(roundedSize<initialSize){
				roundedSize<<=1;
			}

		}else{
			roundedSize=(initialSize+7)/8*8;
		}
		return roundedSize;
	}
	private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength,int maxNumOfPixels){
		double w=options.outWidth;
		double h=options.outHeight;
		// Smallest factor that fits the pixel cap: 4000x3000 against 262,144 gives
		// ceil(sqrt(45.78)) = 7. Through computeSampleSize that becomes 8, which decodes 500x375.
		int loweBound=(maxNumOfPixels==-1)?1:(int)(Math.ceil(Math.sqrt(w*h/maxNumOfPixels)));
		// Largest factor that keeps both sides at least minSideLength. Without that limit it is
		// capped at 128.
		int upeerBound=(minSideLength==-1)?128:(int)Math.min(Math.floor(w/minSideLength), Math.floor(h/minSideLength));

		// The pixel cap wins when the two limits conflict.
		if(upeerBound<loweBound){
			return loweBound;
		}
		if(maxNumOfPixels==-1&&minSideLength==-1){
			return 1;
		}else if(minSideLength==-1){
			return loweBound;
		}else{
			return upeerBound;
		}
	}

	public static boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 保存照片到一个路径
	 * @param photoBitmap
	 * @param path
	 * @param photoName
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		// Nothing is written when external storage is not mounted.
		if (checkSDCardAvailable()) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file with this name is overwritten.
			File photoFile = new File(path, photoName+ ".jpg");
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				// A null bitmap still leaves an empty file behind.
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (FileNotFoundException e) {
				// A failed open or write removes the partial file.
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	//根据URI获取绝对路径 选择照片的时候用到
	public static String getRealFilePath(Activity context,  Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A null or file scheme returns the path as is, and a content scheme reads the DATA
        // column. Any other scheme, a null cursor, or one without a row or that column, gives null.
        if ( scheme == null ){
            data = uri.getPath();
        }else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        }else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                int index = cursor.getColumnIndex( MediaColumns.DATA );
                if ( index != -1 && cursor.moveToFirst() ) {
                    data = cursor.getString( index );
                }
                cursor.close();
            }
        }
        return data;
    }
}
