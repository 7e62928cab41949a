/*
 * Declares a class with no fields or methods.
 */
package com.vellalin.bean;

public class UserTokenInfo {
}
