/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.soldetix.service;

class ServiceMarker {
}
