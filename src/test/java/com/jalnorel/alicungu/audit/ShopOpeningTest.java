package com.jalnorel.alicungu.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.OfflineAddressActivity;
import com.jalnorel.alicungu.activity.WaitAuditActivity;
import com.jalnorel.alicungu.activity.onlineshop.ApplyForMerchantQRActivity;
import com.jalnorel.alicungu.activity.onlineshop.PictureExample_activity;
import com.jalnorel.alicungu.activity.onlineshop.SelectIsOtherWay;
import com.jalnorel.alicungu.activity.onlineshop.SelectShopClearingWay;
import com.jalnorel.alicungu.activity.onlineshop.ShopPictureActivity;
import com.jalnorel.alicungu.activity.onlineshop.ShopToThePrivate;
import com.jalnorel.alicungu.activity.onlineshop.ShopToThePublic;
import com.jalnorel.alicungu.bank.ShopInfo;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening the shop after verification (details, settlement way, card, photos) and the offline addresses. */
@RunWith(RobolectricTestRunner.class)
public class ShopOpeningTest {

    /** A verified member on the shop details form, filled in. */
    private static ApplyForMerchantQRActivity details(String mobile, String cardNo) throws Exception {
        ShopMainActivity main = AuditSteps.newMember(mobile);
        AuditSteps.settlementCard(AuditSteps.identity(AuditSteps.hub(main), cardNo));
        ApplyForMerchantQRActivity apply = AuditSteps.open(AuditSteps.hub(main).findViewById(R.id.actvity_info_merchant_message),
                ApplyForMerchantQRActivity.class);
        AuditSteps.type(apply, R.id.apply_for_qr_phone, "13912345678");
        AuditSteps.type(apply, R.id.apply_for_qr_shop_name, "个体户王小明");
        AuditSteps.type(apply, R.id.apply_for_qr_shop_short_name, "小明便利店");
        AuditSteps.pick(apply, R.id.apply_for_qr_sec_bus, "零售百货");
        AuditSteps.pick(apply, R.id.apply_for_qr_third_bus, "便利店");
        AuditSteps.type(apply, R.id.apply_for_qr_business_concreteness_scope, "日用百货");
        AuditSteps.type(apply, R.id.apply_for_qr_business_license_num, "91410100MA0000000X");
        AuditSteps.type(apply, R.id.apply_for_qr_service_phone, "037160000000");
        AuditSteps.pick(apply, R.id.tv_apply_province, "河南省");
        AuditSteps.pick(apply, R.id.tv_apply_city, "郑州市");
        AuditSteps.pick(apply, R.id.tv_apply_country, "金水区");
        AuditSteps.type(apply, R.id.apply_for_qr_num, "花园路8号");
        return apply;
    }

    @Test
    public void shopDetailsPrivateCardAndPhotosGoToReview() throws Exception {
        ApplyForMerchantQRActivity apply = details("13910000041", "410102199001011241");
        SelectShopClearingWay way = AuditSteps.open(apply.findViewById(R.id.apply_for_qr_next_tv), SelectShopClearingWay.class);
        SelectIsOtherWay self = AuditSteps.open(way.findViewById(R.id.select_shop_clearing_way_private_rl), SelectIsOtherWay.class);
        ShopToThePrivate card = AuditSteps.open(self.findViewById(R.id.select_shop_clearing_way_self_rl), ShopToThePrivate.class);
        AuditSteps.type(card, R.id.shop_to_private_banknum_et, "6228480012345678902");
        AuditSteps.type(card, R.id.ed_bank_phone, "13912345678");
        AuditSteps.pick(card, R.id.text_bank, "中国农业银行");
        AuditSteps.pick(card, R.id.tv_account_province, "河南省");
        AuditSteps.pick(card, R.id.tv_account_city, "郑州市");
        AuditSteps.pick(card, R.id.tv_account_address, "中国农业银行郑州市金水区支行");
        ShopPictureActivity photos = AuditSteps.open(card.findViewById(R.id.shop_to_private_next_tv), ShopPictureActivity.class);

        PictureExample_activity example = AuditSteps.open(photos.findViewById(R.id.tv_id_simple), PictureExample_activity.class);
        assertTrue(AppHarness.texts(example).contains("店铺门头照"));
        AuditSteps.photo(photos, R.id.take_photo_shop_facade_iv, "facade");
        AuditSteps.photo(photos, R.id.take_photo_checkstand_iv, "checkstand");
        AuditSteps.photo(photos, R.id.take_photo_shop_inside_iv, "inside");
        AuditSteps.photo(photos, R.id.take_photo_business_license_iv, "license");
        AuditSteps.photo(photos, R.id.take_photo_business_bank_iv, "settle");
        AuditSteps.open(photos.findViewById(R.id.shop_picture_next_tv), WaitAuditActivity.class);
        assertEquals("商家信息提交成功", ShadowToast.getTextOfLatestToast());
        AppHarness.logIn("13910000041", AuditSteps.PASSWORD);
        ShopInfo shop = UserManager.getInstance(photos).getLoginSession().getShop();
        assertEquals("个体户王小明", shop.getShop_name());
        assertEquals("2", shop.getStatus_shop());
    }

    @Test
    public void publicAccountNeedsTheCardNumber() throws Exception {
        ApplyForMerchantQRActivity apply = details("13910000042", "410102199001011242");
        SelectShopClearingWay way = AuditSteps.open(apply.findViewById(R.id.apply_for_qr_next_tv), SelectShopClearingWay.class);
        ShopToThePublic card = AuditSteps.open(way.findViewById(R.id.select_shop_clearing_way_public_rl), ShopToThePublic.class);
        AuditSteps.type(card, R.id.apply_for_qr_name_et, "王小明");
        AuditSteps.type(card, R.id.apply_for_qr_idnum_et, "410102199001011242");
        AuditSteps.click(card.findViewById(R.id.shop_to_public_next_tv));
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAddressesListBranchesByKind() throws Exception {
        ShopMainActivity main = AuditSteps.newMember("13910000043");
        OfflineAddressActivity offline = AuditSteps.open(main.findViewById(R.id.shop_offline_address_ll), OfflineAddressActivity.class);
        ViewPager pages = offline.findViewById(R.id.vp);
        String[] names = {"洛阳线下体验店", "郑州分公司", "济南运营中心"};
        for (int i = 0; i < names.length; i++) {
            pages.setCurrentItem(i);
            final int page = i;
            assertTrue(names[i], AppHarness.waitUntil(() -> AppHarness.texts(offline).contains(names[page]), 5000));
        }
        assertTrue(AppHarness.texts(offline).containsAll(java.util.Arrays.asList("线下体验店", "分公司", "运营中心")));
    }
}
