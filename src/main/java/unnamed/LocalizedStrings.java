package unnamed;

/**
 * The player's UI texts, reached by number through StringResources.getString(int). The three
 * tables have the same numbering; numbers no code uses hold empty strings.
 */
public final class LocalizedStrings {

	/** English texts */
	public static final String[] english = {
		"Cancel", // 0
		"Favorites", // 1
		"Share", // 2
		"Stop", // 3
		"Pause", // 4
		"Play", // 5
		"Add to favorites", // 6
		"All channels", // 7
		"Exit", // 8
		"Loading...", // 9
		"Live", // 10
		"Register", // 11
		"Cancel", // 12
		"OK", // 13
		"", // 14
		"Notice", // 15
		"", // 16
		"", // 17
		"Register a Sina Weibo account by SMS?", // 18
		"Could not get the SMS number.", // 19
		"Retry", // 20
		"Exit the player?", // 21
		"Cancel", // 22
		"Playback failed, the player will exit.", // 23
		"The network connection was lost.", // 24
		"You are now on a mobile network; playing on may cost data charges.", // 25
		"Exit", // 26
		"Continue", // 27
		"Could not remove from favorites.", // 28
		"No channel selected", // 29
		"Login failed.", // 30
		"Sina Weibo", // 31
		"", // 32
		"", // 33
		"", // 34
		"", // 35
		"", // 36
		"", // 37
		"", // 38
		"", // 39
		"", // 40
		"", // 41
		"The player is running", // 42
		"Please enter some text.", // 43
		"Say something...", // 44
		"Opening, please wait...", // 45
		"Buffering ", // 46
		"Playing in the background, tap to return.", // 47
		"You have no free plays left.", // 48
		"Playback error, please try again later.", // 49
		"Removed from favorites.", // 50
		"Added to favorites.", // 51
		"Could not add to favorites.", // 52
		"My favorites", // 53
		"Now", // 54
		"Next", // 55
		"", // 56
		"Shared to %s.", // 57
		"Checked in on %s.", // 58
		"Posted to %s.", // 59
		"Sharing to %s failed.", // 60
		"Check-in on %s failed.", // 61
		"Posting to %s failed.", // 62
		"%s: please do not post the same content again.", // 63
		"%s: your login has expired, please log in again.", // 64
		"Tencent Weibo", // 65
		"Renren", // 66
		"", // 67
		"", // 68
		"", // 69
		"", // 70
		"Share to Weibo", // 71
		"Slide to choose a picture", // 72
		"Share to Sina Weibo", // 73
		"", // 74
		"", // 75
		"", // 76
		"", // 77
		"", // 78
		"I am watching TV with %s.", // 79
		"Facebook", // 80
		"", // 81
		"", // 82
		"", // 83
		"", // 84
		"", // 85
		"Twitter", // 86
		"Loading the login page, please wait...", // 87
		"Error", // 88
		"The network is not available, please check your network settings.", // 89
		"Channel information was not found.", // 90
	};

	/** Simplified Chinese texts */
	public static final String[] simplifiedChinese = {
		"取消", // 0
		"收藏夹", // 1
		"分享", // 2
		"停止", // 3
		"暂停", // 4
		"播放", // 5
		"收藏", // 6
		"全部频道", // 7
		"退出", // 8
		"正在加载...", // 9
		"直播", // 10
		"注册", // 11
		"取消", // 12
		"确定", // 13
		"", // 14
		"提示", // 15
		"", // 16
		"", // 17
		"是否通过短信注册新浪微博？", // 18
		"获取短信号码失败。", // 19
		"重试", // 20
		"确定退出播放吗？", // 21
		"取消", // 22
		"播放失败，即将退出。", // 23
		"网络连接已断开。", // 24
		"当前已切换到移动网络，继续播放将产生流量费用。", // 25
		"退出", // 26
		"继续", // 27
		"取消收藏失败。", // 28
		"未选择频道", // 29
		"登录失败。", // 30
		"新浪微博", // 31
		"", // 32
		"", // 33
		"", // 34
		"", // 35
		"", // 36
		"", // 37
		"", // 38
		"", // 39
		"", // 40
		"", // 41
		"播放器正在运行", // 42
		"请输入内容。", // 43
		"说点什么吧...", // 44
		"正在打开，请稍候...", // 45
		"正在缓冲 ", // 46
		"正在后台播放，点击返回。", // 47
		"您的免费播放次数已用完。", // 48
		"播放出错，请稍后重试。", // 49
		"已取消收藏。", // 50
		"收藏成功。", // 51
		"收藏失败。", // 52
		"我的收藏", // 53
		"正在播放", // 54
		"即将播放", // 55
		"", // 56
		"已分享到%s。", // 57
		"已在%s签到。", // 58
		"已发布到%s。", // 59
		"分享到%s失败。", // 60
		"在%s签到失败。", // 61
		"发布到%s失败。", // 62
		"%s：请不要重复发布相同内容。", // 63
		"%s：授权已过期，请重新登录。", // 64
		"腾讯微博", // 65
		"人人网", // 66
		"", // 67
		"", // 68
		"", // 69
		"", // 70
		"分享到微博", // 71
		"左右滑动选择图片", // 72
		"分享到新浪微博", // 73
		"", // 74
		"", // 75
		"", // 76
		"", // 77
		"", // 78
		"我正在用%s看电视。", // 79
		"Facebook", // 80
		"", // 81
		"", // 82
		"", // 83
		"", // 84
		"", // 85
		"Twitter", // 86
		"正在加载登录页面，请稍候...", // 87
		"错误", // 88
		"网络不可用，请检查网络设置。", // 89
		"未找到频道信息。", // 90
	};

	/** Traditional Chinese texts (locale zh_TW) */
	public static final String[] traditionalChinese = {
		"取消", // 0
		"收藏夾", // 1
		"分享", // 2
		"停止", // 3
		"暫停", // 4
		"播放", // 5
		"收藏", // 6
		"全部頻道", // 7
		"退出", // 8
		"正在載入...", // 9
		"直播", // 10
		"註冊", // 11
		"取消", // 12
		"確定", // 13
		"", // 14
		"提示", // 15
		"", // 16
		"", // 17
		"是否透過簡訊註冊新浪微博？", // 18
		"獲取簡訊號碼失敗。", // 19
		"重試", // 20
		"確定退出播放嗎？", // 21
		"取消", // 22
		"播放失敗，即將退出。", // 23
		"網路連線已中斷。", // 24
		"目前已切換到行動網路，繼續播放將產生流量費用。", // 25
		"退出", // 26
		"繼續", // 27
		"取消收藏失敗。", // 28
		"未選擇頻道", // 29
		"登入失敗。", // 30
		"新浪微博", // 31
		"", // 32
		"", // 33
		"", // 34
		"", // 35
		"", // 36
		"", // 37
		"", // 38
		"", // 39
		"", // 40
		"", // 41
		"播放器正在執行", // 42
		"請輸入內容。", // 43
		"說點什麼吧...", // 44
		"正在開啟，請稍候...", // 45
		"正在緩衝 ", // 46
		"正在背景播放，點擊返回。", // 47
		"您的免費播放次數已用完。", // 48
		"播放出錯，請稍後重試。", // 49
		"已取消收藏。", // 50
		"收藏成功。", // 51
		"收藏失敗。", // 52
		"我的收藏", // 53
		"正在播放", // 54
		"即將播放", // 55
		"", // 56
		"已分享到%s。", // 57
		"已在%s簽到。", // 58
		"已發佈到%s。", // 59
		"分享到%s失敗。", // 60
		"在%s簽到失敗。", // 61
		"發佈到%s失敗。", // 62
		"%s：請不要重複發佈相同內容。", // 63
		"%s：授權已過期，請重新登入。", // 64
		"騰訊微博", // 65
		"人人網", // 66
		"", // 67
		"", // 68
		"", // 69
		"", // 70
		"分享到微博", // 71
		"左右滑動選擇圖片", // 72
		"分享到新浪微博", // 73
		"", // 74
		"", // 75
		"", // 76
		"", // 77
		"", // 78
		"我正在用%s看電視。", // 79
		"Facebook", // 80
		"", // 81
		"", // 82
		"", // 83
		"", // 84
		"", // 85
		"Twitter", // 86
		"正在載入登入頁面，請稍候...", // 87
		"錯誤", // 88
		"網路無法使用，請檢查網路設定。", // 89
		"未找到頻道資訊。", // 90
	};
}
