package com.jalnorel.alicungu.mypermission;
public class PermissionsActivity extends android.app.Activity {}
