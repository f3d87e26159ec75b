/*
 * Empty package-private class with no fields or methods.
 */
package com.soldetix.utils;

class Placeholder
{
}
