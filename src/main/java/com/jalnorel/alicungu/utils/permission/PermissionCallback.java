package com.jalnorel.alicungu.utils.permission;
public interface PermissionCallback {}
