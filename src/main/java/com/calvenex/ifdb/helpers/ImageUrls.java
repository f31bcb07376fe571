/*
 * Builds an image address by appending the id as a query parameter, and a null id becomes the text
 * null.
 */
package com.calvenex.ifdb.helpers;

public class ImageUrls {
 public static String buildImageUrl(Long imageId) {
     return "http://images.example/api/General/GetImage?imageID=" + imageId;
 }
}
