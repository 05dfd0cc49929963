/*
 * Adds nothing to SnsLoginResult, so it parses and serializes in exactly the same way.
 */
package com.yy.android.independentlogin.entity;

public class DefaultSnsLoginResult extends SnsLoginResult {

}
