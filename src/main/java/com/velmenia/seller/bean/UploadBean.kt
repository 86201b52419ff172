/*
 * Response holder, extending BaseBean, carrying the id and URL of one uploaded image.
 */
package com.velmenia.seller.bean

class UploadBean : BaseBean(){
    var imageId : String = ""
    var imageUrl : String = ""
}
