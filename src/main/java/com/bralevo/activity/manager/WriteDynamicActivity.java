/*
 * Lets a merchant write a text post with up to nine photos and publish it in one or two requests.
 * The grid shows the chosen photos plus a trailing add cell that opens the photo selector.
 * onActivityResult puts the selection into the adapter. Publishing first sends the text and the
 * image count. If there are images, it then sends all of them as one Base64 string, tagged with
 * the value returned by the first call. The activity finishes with RESULT_OK once the last needed
 * request succeeds.
 */
package com.bralevo.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.UploadDynimacBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.PhotoCommonUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WriteDynamicActivity extends BaseActivity {
	private static final int PHOTO = 0;
	private EditText editTextMsg;
	private MyGridView gv_photo;
	private GridPhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writedynamic);
		addBackListener();
		setMidTitle("发表商家动态");
		setRightButton("发表", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editTextMsg.getText().toString();
				sendTrents(content);
			}
		});
		initview();
	}

	private void initview() {
		editTextMsg = findViewById(R.id.editTextMsg);
		gv_photo = findViewById(R.id.gv_photo);
		adapter = new GridPhotoAdapter(WriteDynamicActivity.this);
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// getCount adds one cell after the photos, so the position equal to the list size
				// is the add cell. For example, with 3 photos, position 3 launches the selector.
				if (position == adapter.getList().size()) {
					//打开新界面
					PhotoCommonUtils.launchActivityForResult(WriteDynamicActivity.this,
							PhotoSelectorActivity.class, PHOTO);
				} else {
					Toast.makeText(getApplicationContext(), "浏览大图", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * The first request creates the post. Its tag links the second request's images to it, so the
	 * image upload can only start inside the first callback.
	 */
	public void sendTrents(final String content) {
		// Read once before the request, so the zero check in the callback uses the count that was
		// sent as imgnum.
		final int imgnum = adapter.getList().size();
		Map<String, String> param = new HashMap<>();
		param.put("mzname", UserDataCache.getSingle().getMzAccount());
		param.put("mzpass", UserDataCache.getSingle().getMzPassword());
		param.put("content", content);
		param.put("imgnum", imgnum + "");
		HttpRequest.getSingle().post("apisc/mzmoveissued", param,
				UploadDynimacBean.class, new HttpCallBackListener() {

					@Override
					public void onBack(HttpResult result) {
						if (result.errcode == 0) {
							UploadDynimacBean rt = (UploadDynimacBean) result.data;
							// With no images the second request is skipped and the screen closes
							// right after the first success.
							if (imgnum == 0) {
								ToastUtil.show("发布成功");
								setResult(RESULT_OK);
								finish();
								return;
							}
							String uploadimg = photo2Base64(adapter.getList());
							Map<String, String> param = new HashMap<String, String>();
							param.put("mzname", UserDataCache.getSingle()
									.getMzAccount());
							param.put("mzpass", UserDataCache.getSingle()
									.getMzPassword());
							param.put("uploadimg", uploadimg);
							param.put("tag", rt.tag);
							HttpRequest.getSingle().post("apisc/mzmoveimgsave",
									param, String.class,
									new HttpCallBackListener() {

										@Override
										public void onBack(HttpResult result) {
											if (result.errcode == 0) {
												ToastUtil.show("发布成功");
												setResult(RESULT_OK);
												finish();
											} else {
												ToastUtil.show(result.errmsg);
											}
										}
									});
						} else {
							ToastUtil.show(result.errmsg);
						}
					}
				});
	}

	/**
	 * For each photo it reads the file, rotates it by the angle from readPictureDegree, compresses
	 * it to JPEG at quality 70 and appends its Base64 with a trailing comma. Two photos A and B
	 * give "A,B,". If a bitmap is null, its segment is empty and only "," is added. Base64.DEFAULT
	 * also inserts line breaks inside each segment.
	 */
	private String photo2Base64(List<PhotoModel> list) {
		String uploadimg = "";
		for (PhotoModel photoModel : list) {
			ImageUtil imageUtil = new ImageUtil();
			Bitmap bm = imageUtil.rotateBitmap(
					imageUtil.readPictureDegree(photoModel.getOriginalPath()),
					imageUtil.getimage(photoModel.getOriginalPath()));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (bm != null) {
				bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			}
			uploadimg = uploadimg
					+ Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT) + ",";
		}
		return uploadimg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PHOTO && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				// A new selection replaces the adapter's list rather than being added to it.
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				if (photos != null && !photos.isEmpty()) {
					StringBuffer sb = new StringBuffer();
					adapter.setList(photos);
					for (PhotoModel entity : photos) {
						sb.append(entity.getOriginalPath() + "\r\n");
					}
				}
			}
		}
	}

	public class GridPhotoAdapter extends BaseAdapter<PhotoModel> {
		ImageView item_photo_image;
		ImageView delet_img_delete;

		public GridPhotoAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// No photos gives 1 (the add cell alone); 3 photos give 4.
			int imageLength = 1;
			if (list != null && list.size() > 0) {
				imageLength = list.size();
				imageLength += 1;
			}

			return imageLength;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
			}
			item_photo_image = ViewHolder.getViewID(convertView, R.id.item_photo_image);
			delet_img_delete = ViewHolder.getViewID(convertView, R.id.delet_img_delete);
			// Visibility is reset each time because a recycled convertView may have had its image
			// hidden.
			item_photo_image.setVisibility(View.VISIBLE);

			// The add cell stays in the grid at 9 or more photos, but its image is hidden and its
			// delete icon is always gone.
			if (position == list.size()) {

				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_photo, item_photo_image);
				delet_img_delete.setVisibility(View.GONE);
				if (list.size() >= 9) {
					item_photo_image.setVisibility(View.GONE);
				}

			} else {
				delet_img_delete.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + list.get(position).getOriginalPath(), item_photo_image);
			}
			delet_img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes by the position captured when this cell was bound.
					// notifyDataSetChanged then rebinds every cell, so each listener gets its new
					// position.
					list.remove(position);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}
}
