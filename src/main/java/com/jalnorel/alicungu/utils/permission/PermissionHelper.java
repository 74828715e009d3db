package com.jalnorel.alicungu.utils.permission;
public class PermissionHelper {}
