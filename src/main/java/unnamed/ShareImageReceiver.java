/*
 * Splits a type-11 byte payload into an image and a trailing ad-info string. The decoded bitmap
 * and the parsed info go to the controller's channel logo. A '#' near the end is followed by eight
 * decimal digits giving the ad text length. Other types, empty arrays and payloads failing the
 * checks produce no call, and exceptions, including OutOfMemoryError, are caught and ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import galmevel.MediaPlay.VideoActivity;

/**
 * 节目内容分享图片的BulkResultCallback
 * @brief 处理播放器回调回来的带单个图片的数据
 * @ingroup PlayInterface
 */
public final class ShareImageReceiver implements BulkResultCallback {
	final VideoActivity activity;
	
	public ShareImageReceiver(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 回调方法
	 * @brief 处理回调图片数据，内部调用BitmapFactory生成Bitmap对象，
	 * 有出错的若干种可能性，所以做了大量校验
	 * @param data 图片（包含广告信息段）的二进制字节流
	 * @param type 图片广告的类型
	 */
	@Override
	public final void onResult(byte[] data, int type) {
		if (data.length > 0) {
			// 把字节流按照指定协议拆成广告信息和二进制图片数据
			switch (type) {
			case 11: {
				byte[] adTemp = null;
				int adLenght = 0;
				int bitMapLenght = 0;
				String lenghtString = "";

				try {
					if (data.length <= 11) {
						// 图片数据出错，结束
						Log.e("VideoActivity", "invalid shareImageDef data");
						break;
					}
					
					// 从字节流末尾开始查找分隔符'#'（广告长度分隔符）
					int i = data.length - 1;
					// The marker is searched only in the last 11 bytes; for a 100-byte array,
					// indices 99 down to 89 are checked.
					int lenFlag = data.length - 11;
					while (i >= lenFlag) {
						if (data[i] == 35) {
							break;
						} else {
							i--;
						}
					}
					if (i >= lenFlag) {
						byte[] lengthTemp = new byte[8];
						int temp = 0;
						for (int j = 1; j <= 8; j++) {
							// The eight bytes after the marker are read as length digits and
							// parsed by Integer.valueOf; non-digits throw and are caught below.
							lengthTemp[j - 1] = data[i + j];
						}
						
						// 算出广告字符串的长度
						lenghtString = new String(lengthTemp, "UTF-8");
						adLenght = Integer.valueOf(lenghtString);
						//把图片数据分开
						bitMapLenght = data.length - adLenght;
						if (adLenght > 0) {
							adTemp = new byte[adLenght + 1];
							i = data.length - 1;
							temp = adLenght;
							while (temp >= 0 && i >= 0) {
								adTemp[temp] = data[i];
								temp--;
								i--;
							}
							// 解析广告信息
							String adContent = new String(adTemp, "UTF-8");
							AdInfo adInfo = VideoApi
									.parseImageInfo(adContent);
							Bitmap bitmap = BitmapFactory.decodeByteArray(data,
									0, bitMapLenght);
							// 经过校验后，没有出错
							if (bitmap != null) {
								VideoActivity.getController(activity).showChannelLogo(bitmap, adInfo);
							}
						} else {
							Log.e("VideoActivity", "invalid shareImageDef data");
						}
					}
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}
			}
				break;

			default:
				break;
			}
		}
	}
}
