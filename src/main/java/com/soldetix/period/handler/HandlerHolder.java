/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.soldetix.period.handler;

class HandlerHolder {
}
