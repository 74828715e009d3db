package com.jalnorel.alicungu.utils.keyboard;
public class KeyboardBuilder {}
