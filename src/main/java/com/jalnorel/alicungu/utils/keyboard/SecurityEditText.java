package com.jalnorel.alicungu.utils.keyboard;
public class SecurityEditText extends android.widget.EditText { public SecurityEditText(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
