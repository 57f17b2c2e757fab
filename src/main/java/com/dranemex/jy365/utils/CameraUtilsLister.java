/*
 * Starts either the camera or the image picker from one click listener, then decodes the returned
 * picture at reduced size and can rotate it. The constructor stores the activity in a static field
 * that both the listener and getRightBitmap(Uri) use. An instance must therefore exist before
 * either runs, and the newest instance replaces it for every caller. The camera writes image.jpg
 * at the external storage root, which getRightBitmap() reads back, while the picker's Uri goes to
 * getRightBitmap(Uri).
 */
package com.dranemex.jy365.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

public class CameraUtilsLister {
    /**
     * Pixel count of 1,048,576 used as the unit when both decoders derive their sample size.
     */
    private static final int PHOTOSIZE = 1024 * 1024 ;
    private static Activity activity;
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private static Bitmap bitmap;
    private static Bitmap newBitmap;

    public CameraUtilsLister(Activity activity){
    	this.activity = activity;
    }
    public View.OnClickListener camera_lister= new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The view's tag picks the action, so the clicked view must carry one of the two tag
            // strings, because getTag() is dereferenced directly.
            if(v.getTag().equals("拍照")){
            	Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                String fileName = "image.jpg";
                // This path must match the one getRightBitmap() decodes, or the captured photo is
                // not found.
                Uri imageUri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), fileName));
                // 指定照相机拍照所得的输出图片的存放位置
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                openCameraIntent.putExtra("return-data", false);
                openCameraIntent.putExtra("android.intent.extra.screenOrientation",1);
                // Request code 0 marks camera results and 1 marks picker results for the
                // activity's onActivityResult.
                activity.startActivityForResult(openCameraIntent,TAKE_PICTURE);
            }else if(v.getTag().equals("相册")){
            	Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
                openAlbumIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(openAlbumIntent,
                        CHOOSE_PICTURE);
            }
        }
    };

    //拍照返回的图片
    public static Bitmap getRightBitmap(){
        try{
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // 把options的inJustDecodeBounds设置为true执行decode后就能返回null了，
            // 此时就可以拿到options的outWidth和outHeight了
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile (Environment.getExternalStorageDirectory() + "/image.jpg", opts);
            // 如果产生的结果大于0 就把Options 的inSampleSize = 结果 因为inSampleSize 越大压缩的倍数就越大 否则等于 1
            if((opts.outWidth*opts.outHeight/PHOTOSIZE/2) > 0) {
                opts.inSampleSize = opts.outWidth * opts.outHeight / PHOTOSIZE / 2;
            }else {
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds =false ;
            // 减少文件流动load的内存。
            bitmap = BitmapFactory.decodeFile (Environment.getExternalStorageDirectory() + "/image.jpg", opts);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        return bitmap;
    }

    //选择照片返回的图片
    public static Bitmap getRightBitmap(Uri originalUri){
        try{
            BitmapFactory.Options choose_opts = new BitmapFactory.Options();
            choose_opts.inJustDecodeBounds = true;
            // The file path comes from ImageUtil.getRealFilePath with the static activity, and it
            // is resolved again for the real decode below.
            BitmapFactory.decodeFile(ImageUtil.getRealFilePath(activity, originalUri),choose_opts);
            if((choose_opts.outWidth*choose_opts.outHeight/PHOTOSIZE/2) > 0) {
                choose_opts.inSampleSize = choose_opts.outWidth * choose_opts.outHeight / PHOTOSIZE / 2;
            }else {
                choose_opts.inSampleSize = 1;
            }
            choose_opts.inJustDecodeBounds =false ;
            bitmap = BitmapFactory.decodeFile(ImageUtil.getRealFilePath(activity, originalUri),choose_opts);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        return bitmap;
    }
    public static Bitmap rotateBitMap(Bitmap bp,int degree){
        //使用Matrix对图片进行旋转
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate(degree);
        // Copies the whole source through the rotation matrix with filtering on, so a 90 or 270
        // degree turn swaps width and height.
        Bitmap nowBp  = Bitmap.createBitmap(bp, 0, 0,bp.getWidth(),bp.getHeight(), matrix, true);
        if(bp.isRecycled()){
            bp.recycle();
        }
        return nowBp;

    }
}
