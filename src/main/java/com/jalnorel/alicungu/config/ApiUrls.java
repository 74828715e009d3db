/*
 * Holds the client's server endpoint addresses as public static strings. Each is built by joining
 * a base from AppConfig with an api.php or wap.php path whose query names a module (m) and an
 * action (a). Callers read a field directly, and nothing here sends a request. Every field is
 * computed once, when the class is initialized, so a later change to AppConfig.baseUrl or
 * AppConfig.altBaseUrl is not seen by fields already built. The fields are not final, so any code
 * can reassign one at runtime, and every later reader then sees the new value.
 */
package com.jalnorel.alicungu.config;

/**
 * The class has only static fields and the default constructor, so it works as a lookup table.
 * Initializers run top to bottom at class load, and none of them reads another field of this
 * class, so the order of the fields does not change any value.
 */
public class ApiUrls {

    /**
     * Each string is plain concatenation with no separator added, so the base must already end
     * with the path separator. A base of B/ gives B/api.php?m=user&a=regmobile_code, while a base
     * of B gives Bapi.php?m=user&a=regmobile_code. If the base is null at load time, Java
     * concatenation puts the text null in front rather than throwing. The query already holds ?
     * and two parameters, so anything a caller appends must start with &.
     */
    public static  String regMobileCodeUrl = AppConfig.baseUrl+"api.php?m=user&a=regmobile_code"; //注册手机验证码
    /**
     * registerUrl and register2Url use the same user module and differ only in the action,
     * register versus register2. resetPwdUrl and resetPwd2Url follow the same pattern with
     * resetpwd and resetpwd2.
     */
    public static  String registerUrl = AppConfig.baseUrl+"api.php?m=user&a=register"; //注册
    public static  String register2Url = AppConfig.baseUrl+"api.php?m=user&a=register2"; //注册2
    public static  String loginUrl = AppConfig.baseUrl+"api.php?m=user&a=login"; //登陆
    public static  String logoutUrl = AppConfig.baseUrl+"api.php?m=user&a=loginout"; //注销
    public static  String accountUrl = AppConfig.baseUrl+"api.php?m=user&a=account"; //返回用户级别信息和 店铺信息
    public static  String relationUrl = AppConfig.baseUrl+"api.php?m=user&a=relation"; //会员关系
    /**
     * The levelFee module appears under several actions: lists, rate, getUpInfo and getFeeInfo.
     * levelFeeListAltUrl holds the identical lists address as a second field.
     */
    public static  String levelFeeListUrl = AppConfig.baseUrl+"api.php?m=levelFee&a=lists"; //级别列表
    public static  String levelFeeRateUrl = AppConfig.baseUrl+"api.php?m=levelFee&a=rate"; //级别费率
    public static  String userUpgradeUrl = AppConfig.baseUrl+"api.php?m=user&a=upgrade"; //会员升级
    public static  String shopAddUrl = AppConfig.baseUrl+"api.php?m=shop&a=add"; //新增店铺
    public static  String goodsAddUrl = AppConfig.baseUrl+"api.php?m=goods&a=add"; //新增商品
    public static  String paySettingPayUrl = AppConfig.baseUrl+"api.php?m=paySetting&a=pay"; //支付密码设置
    public static  String payTypeChoiceUrl = AppConfig.baseUrl+"api.php?m=paySetting&a=type_choice"; //支付渠道选择
    public static  String payListUrl = AppConfig.baseUrl+"api.php?m=paySetting&a=pay_list"; //支付渠道列表
    public static  String paySettingCashUrl = AppConfig.baseUrl+"api.php?m=paySetting&a=cash"; //按级别提现率
    public static  String fileUploadUrl = AppConfig.baseUrl+"api.php?m=file&a=upload"; //文件上传
    /**
     * Same path as fileUploadUrl, but built on AppConfig.altBaseUrl, so the two strings differ
     * only in their base. Choosing between the fields chooses the host.
     */
    public static  String fileUploadAltHostUrl = AppConfig.altBaseUrl+"api.php?m=file&a=upload"; //文件上传
    public static  String versionUpgradeUrl = AppConfig.baseUrl+"api.php?m=version&a=upgrade"; //安卓版本更新
    public static  String childLevelsUrl = AppConfig.baseUrl+"api.php?m=user&a=childLevels"; //直推用户的级别统计
    public static  String childAccountUrl = AppConfig.baseUrl+"api.php?m=user&a=childAccount"; //直推用户的店铺统计
    public static  String childInfoListUrl = AppConfig.baseUrl+"api.php?m=user&a=childInfoList"; //直接客户详情
    public static  String accurateDetailUrl = AppConfig.baseUrl+"api.php?m=user&a=accurateDetail"; //精确分润列表
    /**
     * Eight fields here use AppConfig.altBaseUrl: this one, fileUploadAltHostUrl, getHeadImgUrl,
     * ybpaySureStatusUrl, gumapayApplyShopUrl, gumapayChoiceBusUrl, showQrcodeUrl and
     * goodsDescWebUrl. wechatArticleUrl uses neither base. Every other field uses
     * AppConfig.baseUrl.
     */
    public static  String newProfilesUrl = AppConfig.altBaseUrl+"api.php?m=user&a=newprofiles"; //个人主页
    public static  String getHeadImgUrl = AppConfig.altBaseUrl+"api.php?m=user&a=get_head_img"; //获取头像
    /**
     * Uses the action profiles on AppConfig.baseUrl. newProfilesUrl uses the action newprofiles on
     * AppConfig.altBaseUrl, so the two point at different actions on different bases.
     */
    public static  String profilesUrl = AppConfig.baseUrl+"api.php?m=user&a=profiles"; //popwindow个人主页
    public static  String ybpaySureStatusUrl = AppConfig.altBaseUrl+"api.php?m=ybpay&a=sure_status"; //易宝银行订单状态确定
    public static  String shopInfoUrl = AppConfig.baseUrl+"api.php?m=shop&a=info"; //店铺详情
    public static  String orderShopAddUrl = AppConfig.baseUrl+"api.php?m=orderShop&a=add"; //线上开店
    /**
     * Holds the same string as levelFeeListUrl, but the two are separate fields. Reassigning one
     * at runtime leaves the other unchanged, so an edit to the list address has to touch both.
     */
    public static  String levelFeeListAltUrl = AppConfig.baseUrl+"api.php?m=levelFee&a=lists"; //级别列表
    public static  String goodsDeleteUrl = AppConfig.baseUrl+"api.php?m=goods&a=delete"; //删除商品
    public static  String goodsEditUrl = AppConfig.baseUrl+"api.php?m=goods&a=edit"; //修改商品
    public static  String msgPushListUrl = AppConfig.baseUrl+"api.php?m=msg&a=pushList"; //消息推送列表
    public static  String opinionAddUrl = AppConfig.baseUrl+"api.php?m=msg&a=opinionAdd"; //消息反馈
    public static  String shopUpdateUrl = AppConfig.baseUrl+"api.php?m=shop&a=update"; //更新店铺
    public static  String settingContentUrl = AppConfig.baseUrl+"api.php?m=setting&a=getContent"; //版权信息
    public static  String splitCashUrl = AppConfig.baseUrl+"api.php?m=account&a=splitCash"; //分润按级别返回提现
    public static  String commissionCashUrl = AppConfig.baseUrl+"api.php?m=account&a=commissionCash"; //推荐人奖励比例
    public static  String adListUrl = AppConfig.baseUrl+"api.php?m=msg&a=adList"; //横幅广告标题
    public static  String bankListUrl = AppConfig.baseUrl+"api.php?m=setting&a=bankList"; //提现银行列表
    public static  String districtChoiceUrl = AppConfig.baseUrl+"api.php?m=msg&a=district_choice"; //地区分站选择
    public static  String choiceAreaUrl = AppConfig.baseUrl+"api.php?m=ybpay&a=choice_area"; //选择地区 对地区进行审批
    public static  String goodsProviderUrl = AppConfig.baseUrl+"api.php?m=goods&a=provider"; //供应商个数
    public static  String goodsCategoryUrl = AppConfig.baseUrl+"api.php?m=goods&a=category"; //供应商下面的商品分类
    public static  String goodsAddFromProviderUrl = AppConfig.baseUrl+"api.php?m=goods&a=add_from_provider"; //从供应商新增商品
    /**
     * Holds the same text as goodsDeleteUrl, the goods module with the delete action. Nothing in
     * the address itself separates these two deletions.
     */
    public static  String goodsDeleteAltUrl = AppConfig.baseUrl+"api.php?m=goods&a=delete"; //删除供货商商品
    public static  String resetPwdSmsUrl = AppConfig.baseUrl+"api.php?m=user&a=resetpwdsms"; //忘记密码手机验证码
    public static  String resetPwdUrl = AppConfig.baseUrl+"api.php?m=user&a=resetpwd"; //忘记密码
    public static  String resetPwd2Url = AppConfig.baseUrl+"api.php?m=user&a=resetpwd2"; //忘记密码
    public static  String xwjrClassListUrl = AppConfig.baseUrl+"api.php?m=xwjr&a=classList"; //线上消费类目列表
    public static  String xwjrAddUrl = AppConfig.baseUrl+"api.php?m=xwjr&a=add"; //西微金融申请
    public static  String upmpFtfUrl = AppConfig.baseUrl+"api.php?m=upmp&a=ftf"; //当面付
    public static  String ezfpayOrderUrl = AppConfig.baseUrl+"api.php?m=ezfpay&a=order"; //下单凯撒支付
    public static  String ezfpayWapPayUrl = AppConfig.baseUrl+"api.php?m=ezfpay&a=wapPay"; //凯撒支付wap版支付
    public static  String upmpSdkAppUrl = AppConfig.baseUrl+"api.php?m=upmp&a=sdk_app"; //优联支付SDK服务
    public static  String cmbcSdkAppUrl = AppConfig.baseUrl+"api.php?m=cmbc&a=sdk_app"; //民生支付SDK服务
    public static  String cmupSdkAppUrl = AppConfig.baseUrl+"api.php?m=cmup&a=sdk_app"; //浙商支付SDK服务
    public static  String cmupSmsWapUrl = AppConfig.baseUrl+"api.php?m=cmup&a=sms_wap"; //浙商网银支付
    public static  String accountListUrl = AppConfig.baseUrl+"api.php?m=account&a=accountList"; //获取会员账号
    public static  String levelFeeUpInfoUrl = AppConfig.baseUrl+"api.php?m=levelFee&a=getUpInfo"; //我要升级
    public static  String goodsListsUrl = AppConfig.baseUrl+"api.php?m=goods&a=lists"; //商品列表
    /**
     * Identical to orderShopAddUrl. Both are independent copies of the orderShop add address and
     * must be kept in step when either changes.
     */
    public static  String orderShopAddAltUrl = AppConfig.baseUrl+"api.php?m=orderShop&a=add"; //线上开店
    public static  String orderShopListsUrl = AppConfig.baseUrl+"api.php?m=orderShop&a=lists"; //线上开店申请列表
    public static  String orderFtfListsUrl = AppConfig.baseUrl+"api.php?m=orderFtf&a=lists"; //订单列表
    public static  String orderFtfAddUrl = AppConfig.baseUrl+"api.php?m=orderFtf&a=add"; //用户快速注册与当面付
    public static  String orderSearchUrl = AppConfig.baseUrl+"api.php?m=order&a=search"; //订单查询
    public static  String orderShopInfoUrl = AppConfig.baseUrl+"api.php?m=orderShop&a=info"; //线上开店订单详情
    public static  String orderFtfInfoUrl = AppConfig.baseUrl+"api.php?m=orderFtf&a=info"; //当面付订单详情
    public static  String incomeUrl = AppConfig.baseUrl+"api.php?m=account&a=income"; //当前可提现收入
    public static  String cashListUrl = AppConfig.baseUrl+"api.php?m=account&a=cashlist"; //提现列表
    public static  String accountCashUrl = AppConfig.baseUrl+"api.php?m=account&a=cash"; //提现
    public static  String yeepayAirUrl = AppConfig.baseUrl+"api.php?m=yeepay&a=air"; //生成易宝waf支付链接
    public static  String yeepayFtfUrl = AppConfig.baseUrl+"api.php?m=yeepay&a=ftf"; //生成易宝当面付支付链接
    /**
     * Identical to orderFtfListsUrl. orderFtfBgListsUrl, just below, is the distinct one: same
     * module, action bg_lists.
     */
    public static  String orderFtfListsAltUrl = AppConfig.baseUrl+"api.php?m=orderFtf&a=lists"; //订单列表
    public static  String orderFtfBgListsUrl = AppConfig.baseUrl+"api.php?m=orderFtf&a=bg_lists"; //后台订单列表
    public static  String gumapayDrawUrl = AppConfig.baseUrl+"api.php?m=gumapay&a=draw"; //放款
    /**
     * Differs from cashListUrl only by letter case in the action, cashList versus cashlist.
     * Whether the server treats these as one action is not settled here, so keep the exact case
     * when editing either.
     */
    public static  String cashListDetailUrl = AppConfig.baseUrl+"api.php?m=account&a=cashList"; //提现列表点击item列表
    public static  String splitListUrl = AppConfig.baseUrl+"api.php?m=account&a=splitList"; //分润点击item列表
    public static  String cmbcSmsWapUrl = AppConfig.baseUrl+"api.php?m=cmbc&a=sms_wap"; //民生支付wap
    /**
     * wxpayUrl and wxpayScanUrl share the wxpay module. wxpayNewScanUrl reuses the action name
     * scan_pay under the separate wxpaynew module, so the module, not the action, tells the two
     * scan addresses apart.
     */
    public static  String wxpayUrl = AppConfig.baseUrl+"api.php?m=wxpay&a=pay_url"; //新大陆乐刷微信支付
    public static  String wxpayScanUrl = AppConfig.baseUrl+"api.php?m=wxpay&a=scan_pay"; //新大陆微信当面付
    public static  String pullJpushMsgUrl = AppConfig.baseUrl+"api.php?m=msg&a=pullJpushMsg"; //不上线独立站点拉取消息列表
    public static  String sumapayCreateOrderUrl = AppConfig.baseUrl+"api.php?m=sumapay&a=createOrder"; //星美支付 创建订单
    public static  String sumapaySendCodeUrl = AppConfig.baseUrl+"api.php?m=sumapay&a=sendCode"; //星美支付 发送验证码
    public static  String sumapayPayOrderUrl = AppConfig.baseUrl+"api.php?m=sumapay&a=payOrder"; //星美支付 支付
    /**
     * Sits beside childLevelsUrl in the user module and differs from it only by the action name,
     * childLevelsCount versus childLevels.
     */
    public static  String childLevelsCountUrl = AppConfig.baseUrl+"api.php?m=user&a=childLevelsCount";  //显示直推用户3，2，1级别统计
    /**
     * The hstpay module (sendCode, payOrder) is distinct from the hstsmspay module used by the
     * three hstsms fields below (banklist, submitOrder, submitCode), even though the field names
     * look alike.
     */
    public static  String hstpaySendCodeUrl = AppConfig.baseUrl+"api.php?m=hstpay&a=sendCode"; //汇升通 发送验证码
    public static  String hstpayPayOrderUrl = AppConfig.baseUrl+"api.php?m=hstpay&a=payOrder"; //汇升通 支付提交
    public static  String bankCardEditUrl = AppConfig.baseUrl+"api.php?m=user&a=bankcard_edit"; //银行卡编辑
    public static  String userSendCodeUrl = AppConfig.baseUrl+"api.php?m=user&a=sendCode"; //验证码发送
    public static  String bankCardDelUrl = AppConfig.baseUrl+"api.php?m=user&a=bankcard_del"; //删除银行卡
    public static  String bankCardUrl = AppConfig.baseUrl+"api.php?m=user&a=bankcard"; //银行卡列表
    public static  String getCardInfoUrl = AppConfig.baseUrl+"api.php?m=bankCard&a=get_card_info"; //通过卡号获取银行名称
    public static  String mpayWapUrl = AppConfig.baseUrl+"api.php?m=mpay&a=wap"; //中信支付
    public static  String ckBankListUrl = AppConfig.baseUrl+"api.php?m=ckrealname&a=ckbanklist"; //银行列表
    public static  String bankCardAddUrl = AppConfig.baseUrl+"api.php?m=user&a=bankcard_add"; //银行卡添加
    public static  String hstsmsBankListUrl = AppConfig.baseUrl+"api.php?m=hstsmspay&a=banklist"; //快捷银行列表
    public static  String hstsmsSubmitOrderUrl = AppConfig.baseUrl+"api.php?m=hstsmspay&a=submitOrder"; //基础信息提交
    public static  String hstsmsSubmitCodeUrl = AppConfig.baseUrl+"api.php?m=hstsmspay&a=submitCode"; //验证码提交
    public static  String gergopayWapUrl = AppConfig.baseUrl+"api.php?m=gergopay&a=wap"; //格尔高网银支付
    /**
     * The only field not built from either AppConfig base. It is a fixed absolute address, so
     * changing AppConfig.baseUrl or AppConfig.altBaseUrl never affects it.
     */
    public static  String wechatArticleUrl = "http://mp.weixin.qq.com/s?__biz=MzI4NDEwMDMzNA==&mid=402383311&idx=1&sn=222a2f6cfb11bc56529d690e009cca61&scene=18#wechat_redirect"; //微信公众号文章
    public static  String juhefupayBankListUrl = AppConfig.baseUrl+"api.php?m=juhefupay&a=banklist"; //聚合付快捷
    public static  String juhefupaySubmitOrderUrl = AppConfig.baseUrl+"api.php?m=juhefupay&a=submitOrder"; //聚合付快捷支付
    public static  String zsfpayUrl = AppConfig.baseUrl+"api.php?m=zsfpay&a=pay_url"; //中商付网银支付
    public static  String wcpayScanUrl = AppConfig.baseUrl+"api.php?m=wcpay&a=scan"; //威鸿扫码
    public static  String wxpayNewScanUrl = AppConfig.baseUrl+"api.php?m=wxpaynew&a=scan_pay"; //海昇微信当面付
    public static  String applyShopUrl = AppConfig.baseUrl+"api.php?m=user&a=apply_shop"; //申请店铺 为测试注册用
    /**
     * gumapayApplyShopUrl and gumapayChoiceBusUrl use AppConfig.altBaseUrl, while gumapayDrawUrl
     * in the same gumapay module uses AppConfig.baseUrl. Changing one base moves only part of that
     * module.
     */
    public static  String gumapayApplyShopUrl = AppConfig.altBaseUrl+"api.php?m=gumapay&a=apply_shop"; //高马支付申请店铺
    public static  String gumapayChoiceBusUrl = AppConfig.altBaseUrl+"api.php?m=gumapay&a=choice_bus"; //高马支付业务类型选择
    public static  String proSmsUrl = AppConfig.baseUrl+"api.php?m=user&a=prosms"; //发送购买server短信
    /**
     * Uses wap.php instead of api.php on the same base. wapAdListUrl does the same, and its adList
     * action also appears in adListUrl through api.php, so those two ad list fields differ only by
     * the script name.
     */
    public static  String wapPushMsgUrl = AppConfig.baseUrl+"wap.php?m=msg&a=pushMsg"; //无广告推送
    public static  String showQrcodeUrl = AppConfig.altBaseUrl+"api.php?m=user&a=show_qrcode"; //我的二维码
    public static  String wapAdListUrl = AppConfig.baseUrl+"wap.php?m=msg&a=adList"; //横幅广告标题
    /**
     * levelFeeInfoUrl uses the action getFeeInfo, which differs from levelFeeUpInfoUrl's getUpInfo
     * in the same levelFee module.
     */
    public static  String levelFeeInfoUrl = AppConfig.baseUrl+"api.php?m=levelFee&a=getFeeInfo"; //获取当前级别资费
    public static  String areaBranchListUrl = AppConfig.baseUrl+"api.php?m=msg&a=areabranch_list"; //地区分站号码列表
    public static  String goodsIndexUrl = AppConfig.baseUrl+"api.php?m=goods&a=index"; //商城首页
    public static  String navigationBarUrl = AppConfig.baseUrl+"api.php?m=goods&a=navigation_bar"; //导航栏
    public static  String goodsCateUrl = AppConfig.baseUrl+"api.php?m=goods&a=cate"; //一级二级缩类结构
    public static  String goodsInfoUrl = AppConfig.baseUrl+"api.php?m=goods&a=info"; //商城详情
    /**
     * Built on AppConfig.altBaseUrl, while goodsInfoUrl and the other goods actions here use
     * AppConfig.baseUrl.
     */
    public static  String goodsDescWebUrl = AppConfig.altBaseUrl+"api.php?m=goods&a=desc_web"; //商品详情webUrl
    public static  String joinCartUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=join_cart"; //加入购物车
    public static  String cartIndexUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=index"; //购物车数据
    public static  String editCheckedStatusUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=edit_checked_status"; //修改选中状态
    public static  String allCheckedStatusUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=all_checked_status"; //设置选中状态
    public static  String cartEditNumUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=edit_num"; //修改购物车商品数量
    public static  String deleteCheckedCartUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=delete_checked_cart"; //删掉购物车中选中的商品
    public static  String goodsBuyUrl = AppConfig.baseUrl+"api.php?m=goods&a=buy"; //立即购买
    /**
     * The action text calculate_logstic_fee is sent to the server exactly as spelled, so it must
     * match the server's action name character for character.
     */
    public static  String calculateLogisticFeeUrl = AppConfig.baseUrl+"api.php?m=goods&a=calculate_logstic_fee"; //计算物流费用
    public static  String addressManageUrl = AppConfig.baseUrl+"api.php?m=goods&a=address_manage"; //地址管理
    public static  String cunbiInfoUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=cunbi_info"; //兑换存币信息
    public static  String editAddressUrl = AppConfig.baseUrl+"api.php?m=goods&a=edit_address"; //编辑地址
    public static  String deleteAddressUrl = AppConfig.baseUrl+"api.php?m=goods&a=delete_address"; //删除地址
    /**
     * purchaseUrl and generateOrderUrl share the goodsCart module and differ only in the action,
     * purchase versus generate_order, even though both carry the same comment.
     */
    public static  String purchaseUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=purchase"; //提交订单
    public static  String generateOrderUrl = AppConfig.baseUrl+"api.php?m=goodsCart&a=generate_order"; //提交订单
    public static  String orderMallIndexUrl = AppConfig.baseUrl+"api.php?m=orderMall&a=index"; //订单列表首页
    public static  String orderMallDetailUrl = AppConfig.baseUrl+"api.php?m=orderMall&a=detail"; //订单列表详情
    public static  String logisticScanUrl = AppConfig.baseUrl+"api.php?m=orderMall&a=logistic_scan"; //物流浏览
    public static  String orderCancelUrl = AppConfig.baseUrl+"api.php?m=orderMall&a=order_cancel"; //订单取消
    public static  String orderSureUrl = AppConfig.baseUrl+"api.php?m=orderMall&a=order_sure"; //订单确认收货
    public static  String orderPayUrl = AppConfig.baseUrl+"api.php?m=orderMall&a=order_pay"; //订单付款接口
    /**
     * uploadHeadPortraitUrl and getHeadPortraitUrl use the user module on AppConfig.baseUrl.
     * getHeadImgUrl uses a different action, get_head_img, on AppConfig.altBaseUrl, so the two
     * "get" fields are not interchangeable.
     */
    public static  String uploadHeadPortraitUrl = AppConfig.baseUrl+"api.php?m=user&a=upload_head_portrait"; //头像上传
    public static  String getHeadPortraitUrl = AppConfig.baseUrl+"api.php?m=user&a=get_head_portrait"; //头像获取
    /**
     * The three mallSplit fields (mallSplitList, mallSplitListDetail, mallSplitCash) and
     * monthSaleRankingUrl all use the account module on AppConfig.baseUrl. They differ only in the
     * action.
     */
    public static  String mallSplitListUrl = AppConfig.baseUrl+"api.php?m=account&a=mallSplitList"; //商城收益列表
    public static  String monthSaleRankingUrl = AppConfig.baseUrl+"api.php?m=account&a=month_sale_ranking"; //月销量排行
    public static  String mallSplitListDetailUrl = AppConfig.baseUrl+"api.php?m=account&a=mallSplitListDetail"; //商城收益点击列表详情
    public static  String afterBuyServiceUrl = AppConfig.baseUrl+"api.php?m=msg&a=after_buy_service"; //售后电话
    public static  String mallSplitCashUrl = AppConfig.baseUrl+"api.php?m=account&a=mallSplitCash"; //商城收益转账
    public static  String lastRefereeUrl = AppConfig.baseUrl+"api.php?m=user&a=last_referee"; //绑定推荐人接口
    public static  String moreListUrl = AppConfig.baseUrl+"api.php?m=msg&a=moreList"; //独立app 更多栏目数据
    public static  String addDownloadNumUrl = AppConfig.baseUrl+"api.php?m=msg&a=adddownloadnum"; //点击更多叠加下载量
    /**
     * appPayUrl and wxAppPayUrl share the apppay module with the actions topay and wxapppay.
     * aliAppPayUrl, further down, belongs to a separate module, alipayapppay.
     */
    public static  String appPayUrl = AppConfig.baseUrl+"api.php?m=apppay&a=topay"; //app支付
    /**
     * mspayAlipayScanUrl and mspayWxpayScanUrl share the mspay module. The action alone,
     * alipay_scan or wxpay_scan, selects the payment channel.
     */
    public static  String mspayAlipayScanUrl = AppConfig.baseUrl+"api.php?m=mspay&a=alipay_scan"; //银华支付宝当面付
    public static  String mspayWxpayScanUrl = AppConfig.baseUrl+"api.php?m=mspay&a=wxpay_scan"; //银华微信当面付
    public static  String hotlineListUrl = AppConfig.baseUrl+"api.php?m=msg&a=hotlinelist"; //客服电话
    public static  String qhtPaySecIndexUrl = AppConfig.baseUrl+"api.php?m=qhtpaysec&a=index"; //安全中心
    public static  String wxAppPayUrl = AppConfig.baseUrl+"api.php?m=apppay&a=wxapppay"; //微信app支付
    public static  String offerLoveUrl = AppConfig.baseUrl+"api.php?m=account&a=offer_love"; //推荐好友赠送爱心
    public static  String loveListUrl = AppConfig.baseUrl+"api.php?m=account&a=love_list"; //爱心列表
    public static  String importantAnnounceUrl = AppConfig.baseUrl+"api.php?m=msg&a=important_announce"; //重要公告信息
    public static  String xinWxUrl = AppConfig.baseUrl+"api.php?m=msg&a=xin_wx_url"; //微信公众号
    /**
     * accessPosmallUrl and posmallUrl use the msg module with the actions accessPosmall and
     * posmall. Their comments describe a login check and a mac address binding, which are separate
     * requests.
     */
    public static  String accessPosmallUrl = AppConfig.baseUrl+"api.php?m=msg&a=accessPosmall"; //访问PC mall 前判断用户是否已登陆
    public static  String posmallUrl = AppConfig.baseUrl+"api.php?m=msg&a=posmall"; //mall mac 地址绑定请求
    /**********阿里支付***************/
    public static  String aliAppPayUrl = AppConfig.baseUrl+"api.php?m=alipayapppay&a=aliapppay"; //app支付
    /**
     * All three Alipay fields use the alipayapppay module on AppConfig.baseUrl. getAliCodeUrl
     * requests the code, and bindAliAccountUrl performs the binding with the action
     * bindingaliaccount.
     */
    public static  String getAliCodeUrl = AppConfig.baseUrl+"api.php?m=alipayapppay&a=getalicode"; //绑定阿里账号  获取验证码
    public static  String bindAliAccountUrl = AppConfig.baseUrl+"api.php?m=alipayapppay&a=bindingaliaccount"; //绑定阿里账号
    /**********钱包支付***************/
    public static  String convenientPayListUrl = AppConfig.baseUrl+"api.php?m=convenientPay&a=convenient_pay_list"; //钱包支付 列表
    /**
     * The wallet group mixes two modules. convenientPay covers the list, the password setting, the
     * pay code and the password reset actions, while ylpaynew covers bankcardlist and getpaymesg.
     */
    public static  String setPayPasswordUrl = AppConfig.baseUrl+"api.php?m=convenientPay&a=settingpaypassword"; //设置支付密码
    public static  String ylBankCardListUrl = AppConfig.baseUrl+"api.php?m=ylpaynew&a=bankcardlist"; //获取用户银行卡列表
    public static  String getPayCodeUrl = AppConfig.baseUrl+"api.php?m=convenientPay&a=getpaycode";//获取支付验证码接口
    /**
     * resetPayPwdSmsUrl and resetPayPwdUrl form a pair, the code request and then the reset, in
     * the convenientPay module. They are separate from resetPwdSmsUrl and resetPwdUrl in the user
     * module.
     */
    public static  String resetPayPwdSmsUrl = AppConfig.baseUrl+"api.php?m=convenientPay&a=resetpaypwdsms";//重置支付密码验证码接口
    public static  String resetPayPwdUrl = AppConfig.baseUrl+"api.php?m=convenientPay&a=resetpaypwd";//重置支付密码接口
    public static  String getPayMsgUrl = AppConfig.baseUrl+"api.php?m=ylpaynew&a=getpaymesg";//获取支付信息接口
    //设置机具绑定手机请求验证码接口
    public static  String sendMachineVerCodeUrl = AppConfig.baseUrl+"api.php?m=user&a=send_machine_vercode";
    //  设置机具绑定手机接口
    public static  String verMachineCodeUrl = AppConfig.baseUrl+"api.php?m=user&a=ver_machine_code";
}
