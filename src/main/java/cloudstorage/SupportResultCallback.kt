/*
 * run() passes code 0, true and an empty message to the lambda.
 */
package cloudstorage

class SupportResultCallback(val callback:(Int,Boolean,String)->(Unit)) {
    fun run(){
        callback(0,true,"")
    }

}
