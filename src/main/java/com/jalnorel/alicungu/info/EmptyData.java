/*
 * Has no members; EmptyResult uses it as a data type that carries nothing.
 */
package com.jalnorel.alicungu.info;

public class EmptyData {
}
