/*
 * Declares a class with no fields or methods.
 */
package com.lorraro.program.data.entity.line;

public class RecommendInfo {
}
