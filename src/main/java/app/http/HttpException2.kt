/*
 * Carries a non-2xx response as a throwable so it can drive retry.
 */
package app.http

import okhttp3.Response

class HttpException2(var response: Response) : Throwable()
