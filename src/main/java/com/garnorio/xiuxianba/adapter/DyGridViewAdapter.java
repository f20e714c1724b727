/*
 * Binds the images of one dynamic post into grid cells, picks a sized image URL for each, and on
 * tap opens an image browser, a login screen or an unlock callback. The constructor sets up a
 * Volley ImageLoader over a static shared queue and the LruImageCache. getView then chooses
 * between two layouts: a single full-width image loaded through Phenix when the list holds exactly
 * one entry, or square thumbnails loaded through the ImageLoader otherwise. Image sizes come from
 * the first two query parameters of each path, read as width and then height. The private and paid
 * flags of each NewsImageVo decide both the URL variant and what a tap does.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.ui.LoginActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.ImageChuliUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.LruImageCache;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.vo.NewsImageVo;
import com.garnorio.xiuxianba.widget.DyGridView;
import com.garnorio.xiuxianba.widget.ImageBrowserDialog;
import com.garnorio.xiuxianba.widget.SquareImageView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DyGridViewAdapter extends BaseAdapter {
	/**
	 * Image entries for one post; the constructor replaces this list with its argument, and a size
	 * of exactly 1 switches getView to the single-image layout.
	 */
	private List<NewsImageVo> infos = new ArrayList<NewsImageVo>();

	private String regx = "@(([1-9])|([1-4]\\d)|50)-(([1-9])|([1-4]\\d)|50)bl";
	private Context context;
	private RequestQueue mQueue; 
	/**
	 * Created once from the application context, so the static queue does not hold an activity
	 * Context; every later adapter reuses it.
	 */
	private static RequestQueue sharedQueue;
	private LruImageCache lruImageCache;
	private ImageLoader imageLoader;
	private int screenWidth;
	private int screenHeight;
	private UnBlockListener unblock;
	/**
	 * Post handed back through unblock.onUnBlock when a logged-in user taps a private, unpaid
	 * image.
	 */
	private DynamicStateVo mDyna;
	/**
	 * Read from preferences on each tap; 0 means no user is logged in.
	 */
	private int userid;
	/**
	 * One dialog per adapter, refilled with a new path list and start index on every tap.
	 */
	private ImageBrowserDialog		imageBrowerDialog;
	private DyGridView dgView;
	
	public DyGridViewAdapter(Context context, UnBlockListener unblock, DynamicStateVo dy,List<NewsImageVo> infos) {
		this.context=context;
		this.unblock = unblock;
		this.mDyna = dy;
		this.infos=infos;
		// All adapter instances share one Volley queue, and the ImageLoader cache is the
		// shared LruImageCache instance.
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mQueue  = sharedQueue;
		lruImageCache=LruImageCache.instance();
		imageLoader=new ImageLoader(mQueue, lruImageCache); 
		this.screenWidth = ImageChuliUtil.getScreenWidth(context);
		this.screenHeight = ImageChuliUtil.getScreenHeight(context);
		imageBrowerDialog=new ImageBrowserDialog(context);
	}

	public DyGridView getDgView() {
		return dgView;
	}

	public void setDgView(DyGridView dgView) {
		this.dgView = dgView;
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return infos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertview, ViewGroup arg2) {
		final ViewHolder holder;
		// Only a view without a tag is inflated. The layout choice (single image or grid cell) is
		// fixed here from infos.size() at inflation time and kept while the view is recycled.
		if (convertview == null || convertview.getTag() == null) {
			convertview = View.inflate(context, R.layout.alligator_dy_news_images, null);
			holder=new ViewHolder();
			holder.oneimage = (ImageView) convertview.findViewById(R.id.dy_comm_image_selected_one);
			holder.newsimage = (SquareImageView) convertview
			.findViewById(R.id.dy_comm_image_selected);
			if (infos.size()==1) {
				holder.oneimage.setVisibility(View.VISIBLE);
				holder.newsimage.setVisibility(View.GONE);
				String ipath=infos.get(0).getImgPath();
				// Size is read by position, not by key: the text after ? is split on &, and the
				// part after = in the first pair is the width, in the second pair the height. For
				// example, a.jpg?w=1080&h=1920 gives 1080 and 1920.
				String needPath = ipath.split("[?]")[1];
				String[] wh = needPath.split("[&]");
				String[] needWidth = wh[0].split("[=]");
				String[] needHeight = wh[1].split("[=]");
				float nWidth = Float.valueOf(needWidth[1]);
				float nHeight = Float.valueOf(needHeight[1]);
				float sWidth = screenWidth;
				// Scales the image to full screen width and caps the height at 80% of the screen
				// height. With a 720x1280 screen and a 1080x1920 image, 720*1920/1080 = 1280,
				// which exceeds 1024, so the cell becomes 720x1024.
				float sHeight = sWidth * nHeight/nWidth;
				float bHeight=screenHeight*8/10;
				if(sHeight>bHeight){
					sHeight=bHeight;
				}
				// AbsListView params are used because the cell is a child of the grid list view.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams((int)sWidth,(int) sHeight);
				convertview.setLayoutParams(params);
			} else {
				holder.oneimage.setVisibility(View.GONE);
				holder.newsimage.setVisibility(View.VISIBLE);
			}
			convertview.setTag(holder);
		}
		else {
			holder=(ViewHolder) convertview.getTag();
		}
		// A null entry yields a bare empty View with no click handlers.
		final NewsImageVo nvo = infos.get(pos);
	
			if (nvo == null) {
				convertview = new View(context);	
			}
			else{
				// Repeats the size calculation from inflation to choose the scale type:
				// CENTER_CROP when the scaled height passes the 80% cap, FIT_START otherwise.
				if (infos.size()==1) {	
					String ipath=nvo.getImgPath();
					String[] pathArray = ipath.split("[?]");
					String needPath = pathArray[1];
					String[] wh = needPath.split("[&]");
					String[] needWidth = wh[0].split("[=]");
					String[] needHeight = wh[1].split("[=]");
					float nWidth = Float.valueOf(needWidth[1]);
					float nHeight = Float.valueOf(needHeight[1]);
					float sWidth = screenWidth;
					float sHeight = sWidth * nHeight/nWidth;
					float bHeight=screenHeight*8/10;
					if(sHeight>bHeight){
						holder.oneimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.oneimage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						// The requested width is the smaller of the image width and the screen
						// width; a 1080-wide image on a 720-wide screen asks for 720.
						float hqWidth;
						if(nWidth<sWidth){
							hqWidth=nWidth;
						}
						else{
							hqWidth=sWidth;
						}
						ipath = pathArray[0];
						// If the base path already has an @ segment, the width suffix is added
						// after _; otherwise it starts a new @ segment. So a.jpg becomes
						// a.jpg@720w, and a.jpg@x becomes a.jpg@x_720w.
						if (ipath.indexOf("@")!=-1) {
							ipath = pathArray[0] + "_" + (int) hqWidth + "w";
						} else {
							ipath = pathArray[0] + "@" + (int) hqWidth + "w";
						}
						LogUtil.e("xxxxx", ipath);
						// 加载图片
					    String showPath;
						if (nvo.isHasPrivate()) {
						    if (nvo.isHasPay()) {
						    	// For paid private images, the text between @ and the first _ is
						    	// dropped, so a.jpg@10-10bl_720w becomes a.jpg@720w and only the
						    	// width suffix remains.
						    	String[] ppath = ipath.split("[@]");
						    	String ppath0 = ppath[0];
						    	String[] ppath1 = ppath[1].split("[_]");
						    	showPath = ppath0 + "@" + ppath1[1];
							} else {
								showPath = ipath;
							}
					    } else {
						   showPath = ipath;
					    }
						Phenix.instance().with(context).load(showPath)
						.placeholder(android.R.drawable.ic_menu_rotate)
						.error(R.drawable.default_load_fail)
						.into(holder.oneimage);
					}
					else {
						// Builds the URL exactly as the cropped case does; only the scale type
						// differs.
						holder.oneimage.setScaleType(ImageView.ScaleType.FIT_START);
						holder.oneimage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						float hqWidth;
						if(nWidth<sWidth){
							hqWidth=nWidth;
						}
						else{
							hqWidth=sWidth;
						}
						ipath = pathArray[0];
						if (ipath.indexOf("@")!=-1) {
							ipath = pathArray[0] + "_" + (int) hqWidth + "w";
						} else {
							ipath = pathArray[0] + "@" + (int) hqWidth + "w";
						}
						// 加载图片
						String showPath;
						if (nvo.isHasPrivate()) {
							if (nvo.isHasPay()) {
								String[] ppath = ipath.split("[@]");
								String ppath0 = ppath[0];
								String[] ppath1 = ppath[1].split("[_]");
								showPath = ppath0 + "@" + ppath1[1];
							} else {
								showPath = ipath;
							}
						} else {
						   showPath = ipath;
						}
						Phenix.instance().with(context).load(showPath)
						.placeholder(android.R.drawable.ic_menu_rotate)
						.error(R.drawable.default_load_fail)
						.into(holder.oneimage);
					}
				}
				else {
					// Grid cells stretch the thumbnail to fill the square view with FIT_XY.
					holder.newsimage.setScaleType(ImageView.ScaleType.FIT_XY);
					String ipath=nvo.getImgPath();
					if (!TextUtils.isEmpty(ipath)) {
						if (ipath.contains("?")) {
							// 路径带宽高参数,按宽高比决定加载尺寸.
							String[] pathArray = ipath.split("[?]");
							String needPath = pathArray[1];
							String[] wh = needPath.split("[&]");
							String[] needWidth = wh[0].split("[=]");
							String[] needHeight = wh[1].split("[=]");
							float nWidth = Float.valueOf(needWidth[1]);
							float nHeight = Float.valueOf(needHeight[1]);
							// Images more than twice as wide as tall, or as tall as wide, are
							// requested as a square whose side is the shorter dimension. For
							// example, 900x300 has a ratio of 3 and becomes @300x300-5rc, and
							// 300x900 becomes the same. Ratios up to 2 fall through to a request
							// 200 wide.
							float wradio = nWidth / nHeight;
							float hradio = nHeight / nWidth;
							// 加载图片
							String showPath;
							if (wradio > 2) {// 这时按照高度进行加载
								float sWidth = nHeight;
								float sHeight = nHeight;
								if (pathArray[0].indexOf("@") != -1) {
									ipath = pathArray[0] + "_" + (int) sWidth + "x" + (int) sHeight + "-5rc";
								} else {
									ipath = pathArray[0] + "@" + (int) sWidth + "x" + (int) sHeight + "-5rc";
								}
								// 加载图片
								if (nvo.isHasPrivate()) {
									if (nvo.isHasPay()) {
										String[] ppath = ipath.split("[@]");
										String ppath0 = ppath[0];
										String[] ppath1 = ppath[1].split("[_]");
										showPath = ppath0 + "@" + ppath1[1];
									} else {
										showPath = ipath;
									}
								} else {
									showPath = ipath;
								}

							} else if (hradio > 2) {// 这时按照宽度进行加载.
								float sHeight = nWidth;
								float sWidth = nWidth;
								if (pathArray[0].indexOf("@") != -1) {
									ipath = pathArray[0] + "_" + (int) sWidth + "x" + (int) sHeight + "-5rc";
								} else {
									ipath = pathArray[0] + "@" + (int) sWidth + "x" + (int) sHeight + "-5rc";
								}
								// 加载图片
								if (nvo.isHasPrivate()) {
									if (nvo.isHasPay()) {
										String[] ppath = ipath.split("[@]");
										String ppath0 = ppath[0];
										String[] ppath1 = ppath[1].split("[_]");
										showPath = ppath0 + "@" + ppath1[1];
									} else {
										showPath = ipath;
									}
								} else {
									showPath = ipath;
								}
							} else {
								if (pathArray[0].indexOf("@") != -1) {
									ipath = pathArray[0] + "_200w";
								} else {
									ipath = pathArray[0] + "@200w";
								}
								// 加载图片
								if (nvo.isHasPrivate()) {
									if (nvo.isHasPay()) {
										String[] ppath = ipath.split("[@]");
										String ppath0 = ppath[0];
										String[] ppath1 = ppath[1].split("[_]");
										showPath = ppath0 + "@" + ppath1[1];
									} else {
										showPath = ipath;
									}
								} else {
									showPath = ipath;
								}
							}
							// 加载图片
							holder.newsimage.setImageUrl(showPath, imageLoader);
						}
						else {
							// Without size parameters, the thumbnail is requested 200 wide, using
							// the same @ or _ rule.
							if (ipath.indexOf("@")!=-1) {
								ipath = ipath + "_200w";
							} else {
								ipath = ipath + "@200w";
							}
							// 加载图片
						String showPath;
						if (nvo.isHasPrivate()) {
							if (nvo.isHasPay()) {
								String[] ppath = ipath.split("[@]");
								String ppath0 = ppath[0];
								String[] ppath1 = ppath[1].split("[_]");
								showPath = ppath0 + "@" + ppath1[1];
							} else {
								showPath = ipath;
							}
						} else {
						   showPath = ipath;
					    }
						holder.newsimage.setImageUrl(showPath, imageLoader);
					}
				}

			}
			//照片点击事件.
			holder.oneimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (nvo.isHasPrivate()) {
						if (nvo.isHasPay()) {
							// A paid private image opens the browser on every entry, with @N-Mbl
							// segments removed, starting at the tapped position.
							List<String> images = new ArrayList<String>();
							for (int i = 0; i < infos.size(); i++) {
								Pattern pattern = Pattern.compile(regx);
								Matcher matcher = pattern.matcher(infos.get(i).getImgPath());
								if (matcher.find()) {
									String ss = infos.get(i).getImgPath().replaceAll(regx, "");
									images.add(ss);
								} else {
									images.add(infos.get(i).getImgPath());
								}
							}
							imageBrowerDialog.setImageStringList(images, pos);
							imageBrowerDialog.show();
						} else {
							userid = (int) FreebarSharedPreferences.getData(context, "userId", 0);

							if (userid == 0) {// 未登录状态.
								Intent tent = new Intent(context, LoginActivity.class);
								context.startActivity(tent);
							} else {
								unblock.onUnBlock(mDyna);// 点击弹出解锁界面
							}
						}
					} else {
						// A public image passes the raw paths unchanged, starting at pos.
						List<String> images = new ArrayList<String>();
						for (int i = 0; i < infos.size(); i++) {
							images.add(infos.get(i).getImgPath());
						}
						imageBrowerDialog.setImageStringList(images, pos);
						imageBrowerDialog.show();
					}

				}
			});
			holder.newsimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (nvo.isHasPrivate()) {
						if(nvo.isHasPay()){
							List<String> paths = new ArrayList<String>();
							for (int i = 0; i < infos.size(); i++) {
								Pattern pattern = Pattern.compile(regx);
								Matcher matcher = pattern.matcher(infos.get(i).getImgPath());
								if (matcher.find()) {
									String ss = infos.get(i).getImgPath().replaceAll(regx, "");
									paths.add(ss);
								} else {
									paths.add(infos.get(i).getImgPath());
								}
							}
							imageBrowerDialog.setImageStringList(paths, pos);
							imageBrowerDialog.show();
						}
						else{
							userid=(int) FreebarSharedPreferences.getData(context,"userId",0);
							
							if(userid==0){//未登录状态.
								Intent tent = new Intent(context,LoginActivity.class);
								context.startActivity(tent);
							}
							else {
								unblock.onUnBlock(mDyna);// 点击弹出解锁界面
							}
						}
						
					} else {
						// Tapping a grid cell of a public image shows only entries that are public
						// or paid, so the start index is remapped into the filtered list. For
						// example, entries public, private-unpaid, public with pos 2 give two
						// paths and start 1.
						List<String> paths = new ArrayList<String>();
						int start = 0;
						for (int i = 0; i < infos.size(); i++) {
							if (!infos.get(i).isHasPrivate() || infos.get(i).isHasPay()) {
								if (i == pos) {
									start = paths.size();
								}
								Pattern pattern = Pattern.compile(regx);
								Matcher matcher = pattern.matcher(infos.get(i).getImgPath());
								if (matcher.find()) {
									String ss = infos.get(i).getImgPath().replaceAll(regx, "");
									paths.add(ss);
								} else {
									paths.add(infos.get(i).getImgPath());
								}
							}
						}
						imageBrowerDialog.setImageStringList(paths, start);
						imageBrowerDialog.show();
					}

				}
			});		
		  }
		return convertview;
	}

		
	/**
	 * Cached child views: oneimage serves the single-image layout and newsimage the square grid
	 * cell, with one of the two made visible at inflation.
	 */
	private class ViewHolder{
		private ImageView oneimage;
		private SquareImageView newsimage;
	}
}
