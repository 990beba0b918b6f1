/*
 * Lets an activity take a square background picture from the camera or the gallery, crop it and
 * save it. openCamera and openGallery launch the picker and remember pendingRequestCode.
 * onActivityResult, fed by the host activity, sends either source to the cropper, which writes
 * back into the shared photo file on external storage. After a successful crop the file is scaled
 * to 400 by 400, copied to app-private storage and reported, and the upload is started.
 * notifySelectImageResult sends analytics keyed by the picker last opened, and pictureListener
 * hears about each result.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvotec.share.ActivityResultListener;
import com.ixvotec.share.AnalyticsEvents;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.util.crop.ImageCropBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片选择器。
 */
public class ImagePicker implements ActivityResultListener {
    /**
     * Name used both for the external photo file and for the app-private copy.
     */
    public static final String SHARE_CD_BG_NAME = "share_CD_bg.jpg";
    /**
     * Side length in pixels of the square picture that the crop requests and the scaling enforces.
     */
    public static final int CROP_PHOTO_WIDTH = 400;

	public static final int REQUEST_SELECT_IMAGE = 1002;
	public static final int REQUEST_CROP_IMAGE = 1003;
	public static final int REQUEST_OPEN_CAMERA = 1004;
    public static final int REQUEST_CROP_PICTURE_CUSTOM = 1005;

    private OnPictureChangedListener pictureListener = null;

	/**
	 * Holds -1 until a picker opens, and is not reset after a result. notifySelectImageResult uses
	 * it to choose the analytics code.
	 */
	private int pendingRequestCode = -1;
	private Activity activity;
	public ImagePicker(Activity ac) {
		activity = ac;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A gallery result passes its content Uri to the custom cropper; a cancel or missing data
		// counts as a failure.
		case REQUEST_SELECT_IMAGE:// 从相册选择后返回结果
			if (resultCode == Activity.RESULT_OK && data != null) {
                startPhotoZoomCustom(data.getData());
			} else {
				notifySelectImageResult(false, null);
			}
			break;
		case REQUEST_OPEN_CAMERA:// 从相机选择后返回结果
			if (resultCode == Activity.RESULT_OK) {
				// The camera writes to the file given as EXTRA_OUTPUT, so the result is read from
				// getPhotoFile rather than from data. getPhotoFile creates an empty file when it
				// is missing, so exists() is normally true here.
				File photoFile = getPhotoFile();
				if (photoFile.exists()) {
                    startPhotoZoomCustom(Uri.fromFile(photoFile));
                } else {
                    notifySelectImageResult(false, null);
                }
            } else {
                notifySelectImageResult(false, null);
            }
			break;
		// Both crop codes are handled alike and read the shared photo file, not the returned
		// intent.
		case REQUEST_CROP_IMAGE:// 裁剪后返回的结果
		case REQUEST_CROP_PICTURE_CUSTOM:// 自定义裁剪的结果
			if (resultCode == Activity.RESULT_OK && data != null) {

                File photoFile = getPhotoFile();
                if (photoFile.exists()) {
                    File cache = getCachedImageFile();
                    try {
                        // Scaling runs before the copy, so the private copy also holds the 400 by
                        // 400 image.
                        scaleAndSaveBitmap(photoFile.getAbsolutePath());
                        FileStreamUtil.copyFile(photoFile, cache);
                        notifySelectImageResult(true, photoFile.getAbsolutePath());

                        //开始上传
                        ShareHelper.startUploadImage();


                        if (pictureListener != null) {
                            pictureListener.onPictureChanged(true, photoFile.getAbsolutePath());
                        }
                    } catch (IOException e) {
                        // If the copy fails, success is still reported with the external file
                        // path, but no upload is started.
                        e.printStackTrace();
                        notifySelectImageResult(true, photoFile.getAbsolutePath());
                        if (pictureListener != null) {
                            pictureListener.onPictureChanged(true, photoFile.getAbsolutePath());
                        }
                    }
				} else {
					notifySelectImageResult(false, null);
				}
			} else {
				notifySelectImageResult(false, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps share scene 2 to 5 and every other scene to 2 before asking AnalyticsEvents for the
	 * tab.
	 */
	private int getTabIndex() {
		int scene = ShareConfig.sResultShareScene;
		switch (scene) {
		case 2:
			scene = 5;
			break;
		default:
			scene = 2;
			break;
		}
		return AnalyticsEvents.getTabByScene(scene);
	}

	/**
	 * 打开相机
	 */
	public void openCamera(){
		// Any exception is only logged. If it occurs before pendingRequestCode is set, that field
		// keeps its previous value.
		try {
			File photoFile = getPhotoFile();
			int tabIndex = getTabIndex();
			int functionIndex = AnalyticsEvents.getFunction1();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			DisplayUtil.startActivityForResult(activity, cameraIntent, REQUEST_OPEN_CAMERA);
			pendingRequestCode = REQUEST_OPEN_CAMERA;

			// 上报打开相机按钮
			com.ixvotec.share.ShareHelper.getInstance().reportShareData(tabIndex, functionIndex, 3001, 2);
		} catch (Exception e) {
			Logger2.debug("Camera", "exception " + e.getMessage());
		}
	}
	
	/**
	 * 启动相册获取图片
	 */
	public void openGallery() {
		// Called only to create the directory and the placeholder file; its return value is
		// unused.
		getPhotoFile();
		int tabIndex = getTabIndex();
		int functionIndex = AnalyticsEvents.getFunction1();
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		DisplayUtil.startActivityForResult(activity, photoPickerIntent, REQUEST_SELECT_IMAGE);
		pendingRequestCode = REQUEST_SELECT_IMAGE;

		// 上报上传相册按钮
		com.ixvotec.share.ShareHelper.getInstance().reportShareData(tabIndex, functionIndex, 3002, 2);
	}

	private File getCachedImageFile() {
		return activity.getFileStreamPath(SHARE_CD_BG_NAME);
	}
	private File getPhotoFile() {
		// Fixed path piano2/share_CD_bg.jpg under external storage. Missing parent directories and
		// the file itself are created, and a failed creation is printed while the File is still
		// returned.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "piano2/" + ImagePicker.SHARE_CD_BG_NAME;
		File photoFile = new File(dir);
		File parent = photoFile.getParentFile();
		if(parent != null && !parent.exists()){
			parent.mkdirs();
		}
		if(!photoFile.exists()){
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return photoFile;
	}

	/**
	 * A first decode reads only the bounds. Only when the width differs from 400 is the image
	 * fully decoded, stretched to 400 by 400 regardless of aspect ratio, and overwritten as JPEG
	 * at quality 100. For example, 800x600 becomes 400x400, while 400x900 is kept as is because
	 * only the width is checked.
	 */
	private void scaleAndSaveBitmap(String file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap nbm = BitmapFactory.decodeFile(file, options);
		if (options.outWidth != CROP_PHOTO_WIDTH) {
			options.inJustDecodeBounds = false;
			nbm = BitmapFactory.decodeFile(file, options);
			nbm = Bitmap.createScaledBitmap(nbm, CROP_PHOTO_WIDTH,
					CROP_PHOTO_WIDTH, true);
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(file);
				nbm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fout != null)
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * Asks the system crop activity for a 1:1 crop at 400x400 written to output. Its result
	 * arrives as REQUEST_CROP_IMAGE, and onActivityResult then reads getPhotoFile rather than
	 * output.
	 */
	public void startPhotoZoom(Uri uri, File output) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_PHOTO_WIDTH);
		intent.putExtra("outputY", CROP_PHOTO_WIDTH);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		DisplayUtil.startActivityForResult(activity, intent, REQUEST_CROP_IMAGE);
	}

    /**
     * Crops into the shared photo file; on the camera path the source is that same file, so the
     * crop overwrites it.
     */
    public void startPhotoZoomCustom(Uri source) {
        File destFile = getPhotoFile();

        Intent intent = ImageCropBuilder.of(source, Uri.fromFile(destFile))
                .asSquare()
                .withMaxSize(CROP_PHOTO_WIDTH, CROP_PHOTO_WIDTH)
                .getIntent(activity);

        DisplayUtil.startActivityForResult(activity, intent, REQUEST_CROP_PICTURE_CUSTOM);
    }

	/**
	 * The listener gets (false, null) on every call, so a successful crop notifies it twice: here,
	 * and then with true and the path. The analytics code comes from the last picker opened, and
	 * no report is sent when pendingRequestCode matches neither picker.
	 */
	public void notifySelectImageResult(boolean isSuccess, String fileName) {
        if (pictureListener != null) {
            pictureListener.onPictureChanged(false, null);
        }
		// 埋点上报
		int tabIndex = getTabIndex();
		int functionIndex = AnalyticsEvents.getFunction1();
		if (isSuccess) {
			switch (pendingRequestCode) {
			case REQUEST_OPEN_CAMERA:
				com.ixvotec.share.ShareHelper.getInstance().reportShareData(tabIndex, functionIndex, 3001, 3);
				break;
			case REQUEST_SELECT_IMAGE:
				com.ixvotec.share.ShareHelper.getInstance().reportShareData(tabIndex, functionIndex, 3002, 3);
				break;
			default:
				break;
			}
		} else {
			switch (pendingRequestCode) {
			case REQUEST_OPEN_CAMERA:
				com.ixvotec.share.ShareHelper.getInstance().reportShareData(tabIndex, functionIndex, 3001, 4);
				break;
			case REQUEST_SELECT_IMAGE:
				com.ixvotec.share.ShareHelper.getInstance().reportShareData(tabIndex, functionIndex, 3002, 4);
				break;
			default:
				break;
			}

		}
	}
	
	public interface OnPictureChangedListener {
		public void onPictureChanged(boolean isChanged, String file);
	}

	public void setOnPictureChangedListener(OnPictureChangedListener listener) {
		pictureListener = listener;
	}
}
