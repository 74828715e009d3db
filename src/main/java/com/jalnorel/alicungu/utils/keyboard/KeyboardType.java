package com.jalnorel.alicungu.utils.keyboard;
public enum KeyboardType {}
