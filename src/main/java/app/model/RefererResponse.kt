/*
 * A response with no fields beyond BaseResponse's success, message and token.
 */
package app.model

class RefererResponse : BaseResponse()
