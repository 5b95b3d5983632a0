/*
 * Groups an address (ip and port) with two paths, an adapter path and a game path; only the paths
 * are mapped to JSON keys. All eight accessors share one pattern. If the static m__m is set and
 * isRedirect approves the member's index (0 to 7, even for getters, odd for setters), the
 * dispatched call replaces the read or write; otherwise the backing field is used.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class WeLinkDispatchTestEntity {
    /**
      仿 adapter 的 ip & port
     */
   var ip: String = ""
       get() {
           m__m?.let { runtimeDirector ->
               if (runtimeDirector.isRedirect("-716b1972", 0)) {
                   return runtimeDirector.invocationDispatch(
                       "-716b1972", 0, this, *EmptyArgs.EMPTY
                   ) as String
               }
           }
           return field
       }
       set(value) {
           m__m?.let { runtimeDirector ->
               if (runtimeDirector.isRedirect("-716b1972", 1)) {
                   runtimeDirector.invocationDispatch("-716b1972", 1, this, value)
                   return
               }
           }
           field = value
       }
   /**
    * port defaults to 0 until set. A redirected getter's result is cast to Int, which throws if
    * the dispatch returns null or a non-Int.
    */
   var port: Int = 0
       get() {
           m__m?.let { runtimeDirector ->
               if (runtimeDirector.isRedirect("-716b1972", 2)) {
                   return runtimeDirector.invocationDispatch(
                       "-716b1972", 2, this, *EmptyArgs.EMPTY
                   ) as Int
               }
           }
           return field
       }
       set(value) {
           m__m?.let { runtimeDirector ->
               if (runtimeDirector.isRedirect("-716b1972", 3)) {
                   runtimeDirector.invocationDispatch("-716b1972", 3, this, value)
                   return
               }
           }
           field = value
       }

    /**
      仿 adapter 的 path
     */
    @Expose
   @SerializedName("adapter_path")
   var adapterPath: String = ""
       get() {
           m__m?.let { runtimeDirector ->
               if (runtimeDirector.isRedirect("-716b1972", 4)) {
                   return runtimeDirector.invocationDispatch(
                       "-716b1972", 4, this, *EmptyArgs.EMPTY
                   ) as String
               }
           }
           return field
       }
       set(value) {
           m__m?.let { runtimeDirector ->
               if (runtimeDirector.isRedirect("-716b1972", 5)) {
                   runtimeDirector.invocationDispatch("-716b1972", 5, this, value)
                   return
               }
           }
           field = value
       }

    /**
      游戏包 path
     */
    @Expose
    @SerializedName("game_path")
   var gamePath: String = ""
       get() {
           m__m?.let { runtimeDirector ->
               if (runtimeDirector.isRedirect("-716b1972", 6)) {
                   return runtimeDirector.invocationDispatch(
                       "-716b1972", 6, this, *EmptyArgs.EMPTY
                   ) as String
               }
           }
           return field
       }
       set(value) {
           m__m?.let { runtimeDirector ->
               if (runtimeDirector.isRedirect("-716b1972", 7)) {
                   runtimeDirector.invocationDispatch("-716b1972", 7, this, value)
                   // As with the other setters, returning after dispatch means gamePath is not
                   // assigned when the setter is redirected.
                   return
               }
           }
           field = value
       }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
