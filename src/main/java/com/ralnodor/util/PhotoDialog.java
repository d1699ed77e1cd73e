/*
 * Shows a picker screen with a gallery choice and a camera choice, both handed to PhotoUtils, and
 * returns the chosen image's file path. The result uses result code 100 with a path extra on the
 * launching intent, then the activity finishes, so callers must check for 100 rather than
 * RESULT_OK. The camera path is kept in imagepath and saved in the instance state, because the
 * activity may be recreated while the camera is open.
 */
package com.ralnodor.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.ralnodor.R;

public class PhotoDialog extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myphotodialog);
        if (savedInstanceState != null) {
            imagepath = savedInstanceState.getString("imagepath");
        }
        LinearLayout reg_photo_layout_selectphoto =(LinearLayout)findViewById(R.id.reg_photo_layout_selectphoto);
        LinearLayout reg_photo_layout_takepicture=(LinearLayout)findViewById(R.id.reg_photo_layout_takepicture);
        //从相册选择
        reg_photo_layout_selectphoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtils.selectPhoto(PhotoDialog.this);
            }
        });

        //拍照选择
        reg_photo_layout_takepicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path returned by takePicture is kept because the camera branch of
                // onActivityResult reads nothing from the returned intent. It reports this stored
                // path instead.
                imagepath = PhotoUtils.takePicture(PhotoDialog.this);
            }
        });
    }

    String imagepath = "";

    // 相机打开时页面可能被重建，保存照片路径
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagepath", imagepath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //相册选择图片
            case 0:
                // A cancelled pick, a missing intent or URI, or an unavailable SD card ends here
                // with no result set, leaving the dialog open.
                if(data == null ||resultCode!=RESULT_OK){
                    return;
                }
                if(data.getData() == null){
                    return;
                }
                if (!FileUtils.isSdcardExist()) {
                    Common.alert(this, "SD卡不可用,请检查");
                    return;
                }
                Uri uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                // Looks up the file path for the content URI through the MediaStore DATA column.
                // If the cursor is null or empty, nothing is returned and the dialog stays open.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if(cursor!=null){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if(cursor.getCount()>0&&cursor.moveToFirst()){
                        String path = cursor.getString(column_index);
                        //注意这里的100，只是我定的一个随手写的标准值。
                        setResult(100,getIntent().putExtra("path",path));
                        finish();
                    }

                }
                break;
            //照相设置图片
            case 1:
                if(resultCode==RESULT_OK){
                    //注意这里的100，只是我定的一个随手写的标准值。
                    setResult(100,getIntent().putExtra("path",imagepath));
                    finish();
                }

                break;
        }
    }
}
