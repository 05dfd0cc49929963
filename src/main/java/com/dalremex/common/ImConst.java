package com.dalremex.common;

public interface ImConst {
	/**
	 * Byte values, so they fit a single byte without widening.
	 */
	public interface ImConstCheckOps
	{
		public static final byte ACCEPT = (byte)0;
		public static final byte NOTACCEPT = (byte)1;
		public static final byte CANCEL = (byte)2;
	}
	
	public interface ImConstISPType
	{
		/**
		 * Zero sets no bit, unlike the ISP values below.
		 */
		public static final int AUTO_DETECT = 0;
		
		/**
		 * CTL, CNC, CNII, EDU and WBN are 1, 2, 4, 8 and 16, each a distinct single bit.
		 */
		public static final int CTL = 1;   
		public static final int CNC = 2;   
		public static final int WBN = 0x10; //16 
		public static final int CNII = 4;   
		public static final int EDU = 8;
		
		/**
		 * The leading zero makes this an octal literal. 003 is 3, but 010 would be 8, not 10.
		 */
		public static final int GENERAL_DEPLOY 	= 003;
		//对应测试机编号
		public static final int TEST_TYPE = 44;
		public static final int SIFU_DEPLOY 	= 45;
		public static final int PIP_DEPLOY 	= 46;
		public static final int IM_DEPLOY =		47;
		public static final int MAFIA_DEPLOY = 	48;
	}
	public interface ImConstResCode
	{
		/**
		 * Declaration order is not numeric (405 before 403, 505 before 504), so nothing should
		 * rely on field order. Only 200 counts as success in IMConstHelper.
		 */
		public static final int RES_SUCCESS = 200;   // receive it and already processed them
		public static final int RES_ACCEPTED = 202;   //acknowledge that the request will be fulfilled, possibly at some future date.
		public static final int RES_NOCHANGED = 204; //the resource in location header does not have any new content
		
		public static final int RES_EREQUEST = 400; 			 //bad request; no more retry
		public static final int RES_EAUTH	 = 401; 			 //authentication requited;no more retry
		public static final int RES_EACCESS	 = 405; 			 //method not allowed;no more retry
		public static final int RES_EPERM    = 403;              //forbidden; no more retry
		public static final int RES_ENONEXIST = 404;	 //deleted or does not exist;no more retry
		public static final int RES_EQUOTA 	 = 406;			     //quota exceeded;no more retry
		public static final int RES_EVOLATILE = 407;		   //value conflicts with state of server;no more retry
		public static final int RES_ETIMEOUT = 408; 		   //timeout;may retry after some time
		public static final int RES_ECONFLICT = 409; 	     //value conflicts with state of server;retry after some time
		
		public static final int RES_ERETRY = 300;             //specify the different URI and client should retry
		public static final int RES_EPARAM = 414;           //param error; no more retry
		public static final int RES_EDBERROR = 415; 		   //database error;retry later
		public static final int RES_EDBNVALID = 416; 		   //invalid data encountered; no more retry
		public static final int RES_ECONNURS = 417;  	 //connection refused (by remote host)
		public static final int RES_NODEMOVED = 418; 	 //node moved
		public static final int RES_BUFOVERFLOW = 419;         //buffer overflow;no more retry
		
		public static final int RES_EOVERTIMES = 453; 	   //too many api calls in short time
		
		public static final int RES_ENONEXIST_REAL = 508;    //the contact is a fake account
		public static final int RES_ENOTENOUGH = 507;        //logon credential not enough,needs more
		public static final int RES_EPROT = 505;             //protocol mismatch
		public static final int RES_EBUSY = 504;             //too much load on the server
		public static final int RES_MCNOEXISIT= 509;	     //super group is not exisit
		
		public static final int RES_EADDBUDDYTOOMUCHTODAY = 510;  
		public static final int RES_EDATANOSYNC = 506;	
		public static final int RES_EADDBUDDYTOOMUCHFORME = 511;
		public static final int RES_EADDBUDDYTOOMUCHFORBUDDY = 512;
		public static final int RES_EQUOTA_MOBILE = 513;       //手机端配额不足
		
		/**
		 * Group info codes start at 10100, well clear of the three-digit codes above.
		 */
		public static final int RES_GINFO_NO_PERMISSION = 10100;
		public static final int RES_GINFO_DB_ERROR = 10101;
		public static final int RES_GINFO_NO_CHANGE = 10102;
		public static final int RES_GINFO_GEN_FAIL = 10103;
		public static final int RES_GINFO_EXCEEDED = 10104;
		public static final int RES_GINFO_ON_GOING = 10105;
		public static final int RES_GINFO_OW_NOT_ALLOWED = 10110;
		public static final int RES_GINFO_NOT_MEMBER = 10111;
		public static final int RES_GINFO_INVALID_FOLDER = 10112;
		public static final int RES_GINFO_COOKIE_ERROR = 10113;
		public static final int RES_GINFO_ADMIN_REJECT = 10114;
		public static final int RES_GINFO_EXPIRED = 10115;
		public static final int RES_GINFO_BAD_ACT_CODE = 10116;
		public static final int RES_GINFO_NOT_EMPTY = 10117;
		public static final int RES_GINFO_INVALID_CHANNEL = 10118;
		public static final int RES_GINFO_NOT_CH_MEMBER = 10119;
		public static final int RES_GINFO_IMPORT_EXCEEDED = 10120;
		
		//发言过快	
		public static final int SS_ECHATTOOFAST = 767;	
		public static final int SS_ENOAUTH = 704;	
		public static final	int SS_ETOOMANYUSER = 707;
		public static final	int SS_EUNOTOPEN = 708;	
		public static final int SS_EPRIVATEFORUM = 783;
		public static final	int SS_EDELIVER = 703;              //无法把消息投递到接收者
		public static final int SS_EINVALIDOBJ = 706;            //收信对象无效
		public static final int SS_EBANNED = 761;                //被封禁
		public static final int SS_ENESTFORUM = 763;			 //无权在此论坛创建子目录
		public static final int SS_EFOLDERNOTEXIST = 764; 	     //尝试创建的目录不存在(或者目录称被删除了)
		public static final int SS_EFOLDERNEMPTY = 784;	  	     //目录非空
		public static final int SS_EPROTECTEDFORUM = 785;        // 无权限创建子目录，这个论坛只有管理员能创建
		public static final int SS_EREJECTAUTO = 786;			// 创建由于命名的限制被拒绝了
		public static final int SS_EREJECTADMIN = 787;           //创建由于类型受限制而被拒绝了（比如说，某些目录是自动创建的，不能手动创建）
		public static final int SS_ETOGROUPLIMIT= 788;			//超出了用户可以加入群组的最大数量
	}
	
	//IM Module internal state
	public interface ImModuleState
	{
		/**
		 * Values come in triples for each cause: a retry, then its success, then its failure.
		 */
		public static final int NET_DISABLE = 0;
		public static final int NET_RECOVER_RELOGIN = 1;
		public static final int NET_RECOVER_RELOGIN_SUCCESS = 2;
		public static final int NET_RECOVER_RELOGIN_FAIL = 3;
		public static final int IM_DROPOUT_RELOGIN = 4;
		public static final int IM_DROPOUT_RELOGIN_SUCCESS = 5;
		public static final int IM_DROPOUT_RELOGIN_FAIL = 6;
	}
	
	public interface ImLoginRes
	{
		/**
		 * Shares the value 0 with ImModuleState.NET_DISABLE. Compare a result only against its own
		 * interface.
		 */
		public static final int NET_DISABLE = 0;
		public static final int SUCCESS = 1;
		public static final int FAIL = 2;
		public static final int ALREADYON = 3;
		public static final int ALREADYLOGINING = 4;
		public static final int INVALIDKEY = 5;
		public static final int INVALIDTICKET = 6;
		/**
		 * 7 to 9 are unused, so INVALIDACCOUNT is 10.
		 */
		public static final int INVALIDACCOUNT = 10;
	}
	
	public interface ImConstOnlineStatus
	{
		/**
		 * Byte values, unlike the int message types.
		 */
		public static final byte IMONLINE = 0;//在线
        public static final byte IMHIDE = 1; //隐身
        public static final byte IMOFFLINE = 2; //离线
        public static final byte IMSTATUS_BUSY = 3;//忙碌
        public static final byte IMSTATUS_LEAVE = 4;//离开
        public static final byte IMSTATUS_GAMING = 5;//游戏中
	}
	
	public interface ImConstMsgType
	{
		public static final int MSGTYPE_TEXT = 0; //文本
        public static final int MSGTYPE_IMAGE = 1; //图片
        public static final int MSGTYPE_VOICE = 2; //语音
        public static final int MSGTYPE_VIDEO = 3; //视频
        public static final int MSGTYPE_FILE = 4; //文件
        public static final int MSGTYPE_LOCATION = 5; //位置信息
        /**
         * 6 to 9 are unused. CUSTOM, URL and SYSTEM_TIP continue from 10.
         */
        public static final int MSGTYPE_CUSTOM = 10; //自定义消息类型
        public static final int MSGTYPE_URL = 11; //URL消息
        public static final int MSGTYPE_SYSTEM_TIP = 12;//系统提示消息
        /**
         * 0xff is 255.
         */
        public static final int MSGTYPE_INVALID = 0xff;
	}
	
	public interface ImGroupType
	{
		public static final int ENUM_CIM_GROUPTYPE_NOMAL = 0;
		public static final int ENUM_CIM_GROUPTYPE_DISCUSS = 1;
		public static final int ENUM_CIM_GROUPTYPE_CHATROOM = 2;		//chat room type
		/**
		 * 0xff is 255 and marks a type outside the three known ones.
		 */
		public static final int ENUM_CIM_GROUPTYPE_UNHNOWN = 0xff;
	}
	
	public interface ImGetImOnlineRes
	{
		/**
		 * Same numbers as ImGroupInfoState, but a separate set of results.
		 */
		public static final int ENUM_IMONLINE = 0;
		public static final int ENUM_IMOFFLINE = 1;
		public static final int ENUM_GET_ONLINE_TIMEOUT = 2;
	}
	//群组创建结果
	public interface ImGroupInfoRes
	{
		/**
		 * Success here is 0 and unknown is -1, so IMConstHelper.ifSuccess, which expects 200, does
		 * not apply to these results.
		 */
		public static final int ENUM_CGINFO_UNKNOWN = -1;					//未知错误 
		public static final int ENUM_CGINFO_SUCCESS = 0;               	//成功 
		public static final int ENUM_CGINFO_INTERNAL_ERR = 1;				//内部错误  
		public static final int ENUM_CGINFO_DENIED = 2;					//没有权限 
		public static final int ENUM_CGINFO_INVALID_TOKEN = 3;				//无效token 
		public static final int ENUM_CGINFO_NO_JOIN_GROUP_QUOTA = 4;			//群份数超限 
		public static final int ENUM_CGINFO_NO_OWN_GROUP_QUOTA = 5;		//群份数超限 
		public static final int ENUM_CGINFO_GROUP_EXISTED = 6;				//群已经存在                                      
		public static final int ENUM_CGINFO_ALREADY_IN = 7;				//已经在群里 
		public static final int ENUM_CGINFO_NO_GROUP_MEMBER_QUOTA = 8;		//群人数超限 
		public static final int ENUM_CGINFO_GROUP_NOT_EXISTED = 9;			//群不存在 
		public static final int ENUM_CGINFO_WAIT_ADMIN_CONFIRM = 10;		//创建群成功，等待管理员批准 
		
	}
	
	public interface ImGroupInfoState
	{
		public static final int ENUM_IMONLINE = 0;
		public static final int ENUM_IMOFFLINE = 1;
		public static final int ENUM_UNKNOW = 0xff;
	}
	//多端消息接收模式
	public interface ImMsgRecvMode
	{
		/**
		 * 0xff marks a mode outside the two valid ones.
		 */
		public static final int DEVICE_CONTINUOUS = 0;	//设备间模式
		public static final int USER_CONTINUOUS = 1;		//账户模式
		public static final int INVALID_RECV_MODE = 0xff;
	}
	
	/**
	 * number() returns the explicit value, not ordinal(). Reordering the constants changes
	 * ordinal() but leaves number() unchanged.
	 */
	public enum MediaType  
	{ 
		SCREEN_SHOT(0),	  //截屏
		SMILEY(1),		  //表情
		AUDIO(2);		  //音频
		
		private int mNumber;
	    private MediaType( int number )
	    {
	        mNumber = number;
	    }
	 
	    public int number()
	    {
	        return mNumber;
	    }
	};
	
	public interface ImMediaNotifyType
	{
		/**
		 * 0xff marks an invalid notification, outside 0 to 5.
		 */
		public static final int MEDIA_INVITE = 0;	//邀请音视频
		public static final int MEDIA_CANCLE = 1;	//取消音视频邀请
		public static final int MEDIA_PEER_ERROR = 2;//对方不在线
		public static final int MEDIA_ACCEPT = 3;	//对方接受
		public static final int MEDIA_REJECT = 4;	//对方拒绝
		public static final int MEDIA_EXIT = 5;		//音视频结束
		public static final int MEDIA_INVALID = 0xff;	//无效
	}
	
	public interface ImMultiMessageSendRes
	{
		/**
		 * 3 is unused. SIGNERROR is 4, the same value as in ImMessageSendRes.
		 */
		public static final int SUCCESS = 0;         //发送成功
	    public static final int FAIL = 1;            //发送失败 
	    public static final int SIGNTIMEOUT = 2;     //消息签名超时
	    public static final int SIGNERROR = 4;		 // 消息签名出错
	}
	
	public interface ImMessageSendRes
	{
		/**
		 * Results run from 0 to 5 with no gaps.
		 */
		public static final int SUCCESS = 0;         //发送成功
	    public static final int FAIL = 1;            //发送失败 
	    public static final int TIMEOUT = 2;         //发送超时
	    public static final int BLACKLIST = 3;       //黑名单
	    public static final int SIGNERROR = 4;		 // 消息签名出错
	    public static final int TOSELF = 5;		 // 发送给自己
	}
	
	public interface ImDownloadRes
	{
		/**
		 * Declared out of order: EXCEPTION is 2 and SERVERERROR is 3.
		 */
		public static final int SUCCESS = 0;         //下载成功
	    public static final int INVALIDCONTENT = 1;  //非法的文件类正常型或文件扩展名 
	    public static final int SERVERERROR = 3;     //服务器错误
	    public static final int EXCEPTION = 2;       //文件流异常退出
	    public static final int UNKNOWERROR = 4;     // 未知异常
	    public static final int NOCONTENT = 5;		 //无内容下载
	}
	
	public interface ImBuddyResCode
	{
		/**
		 * Normal results run from 0 to 8. Failures found locally are 251 to 255, so every value
		 * fits in an unsigned byte.
		 */
		public static final int SUCCESS = 0;         //添加/删除成功
		public static final int USER_DECLINE = 1;  //拒绝添加
		public static final int USER_IGNORE = 2;   //忽略添加
		public static final int USER_REJECTALL= 3;//设置拒绝所有人添加
		public static final int OP_EXCEED_LIMITS = 4; //添加超出限制
		public static final int OP_IS_OVERDUE = 5;     //添加请求已过期
		public static final int OP_SERVER_ERROR = 6; //服务器内部错误
		public static final int OP_INVALID_SIGN = 7;  //非法签名
		public static final int OP_DUPLICATE = 8; //重复添加/删除
		
		public static final int UNKNOWN = 255;
		public static final int OP_ISPEER = 251; //添加自己不能通过
		public static final int OP_SIGN_ERROR= 252; //签名错误
		public static final int OP_SIGN_TIMEOUT = 253;   //签名过期
		public static final int OP_TIMEOUT = 254;  //超时
	}
	
	public interface ImConstNetStatus
	{
		/**
		 * Exactly three states. No network is 2, not 0.
		 */
		public static final int STATUS_WIFI = 0;  //WIFI网络
		public static final int STATUS_MOBILE = 1;    //2G/3G/4G网络
		public static final int STATUS_DISCONNECT = 2;   //无网络
	}
}
