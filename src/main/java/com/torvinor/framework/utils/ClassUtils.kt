/*
 * Reflection helpers that reach objects and methods by name at run time and return null or false
 * instead of throwing when a lookup or the call fails. classLoading turns a class name into
 * whatever its no-argument getInstance returns, going through the Kotlin companion object when
 * asked. invoke and invokeReturn call a named public method that takes a single Map on a given
 * object. Each caught failure is logged as a warning through ComboLog, with the stack trace at
 * verbose level.
 */
package com.torvinor.framework.utils

import android.text.TextUtils
import android.util.Log
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ClassUtils {
    companion object{
        /**
         * Resolves className, calls getInstance and returns the result only if it is a T,
         * otherwise null. Because T is reified, the final as? check is real. For example,
         * classLoading<Foo>("a.b.Foo", true) reads Foo's static Companion field, calls getInstance
         * on that companion, and yields null if the returned object is not a Foo. With isKotlin
         * false, getInstance must be declared on the class itself and is invoked with a null
         * receiver, so it has to be static.
         */
        @Suppress("UNCHECKED_CAST")
        @Deprecated("将会被移除，不建议使用")
        @Throws(IllegalAccessException::class)
        inline fun <reified T> classLoading(className: String, isKotlin : Boolean): T? {
            ComboLog.d("class loading className : $className,isKotlin : $isKotlin")
            if(TextUtils.isEmpty(className)){
                ComboLog.w("class name is null")
                return null
            }
            // class name to class T
            val clazz : Class<T>
            try {
                // The cast is unchecked, so a class of the wrong type passes here. This catch
                // covers lookup failures such as an unknown name, and the type check happens only
                // at the return.
                clazz = Class.forName(className) as Class<T>
            }catch (e: Exception){
                ComboLog.w("class name can not for name to T ."+Log.getStackTraceString(e))
                return null
            }
            // Stays null on the non-Kotlin path, where it becomes the null receiver of the static
            // call.
            var companionObj : Any? = null
            // Kotlin 的 getInstance 定义在伴生对象上，需先通过 Companion 字段取得伴生对象
            val getInstanceMethod : Method?
            if(isKotlin){
                val companionField : Field
                try {
                    companionField = clazz.getDeclaredField("Companion")
                    companionField.isAccessible = true
                    // Companion is a static field, so it is read with a null instance.
                    companionObj = companionField.get(null)
                } catch (e : NoSuchFieldException) {
                    ComboLog.w("$className NoSuchFieldException ,Failed to invoke, ignored")
                    ComboLog.v("it can not find field 'Companion'."+Log.getStackTraceString(e))
                    return null
                }
                try {
                    // getDeclaredMethod searches only the companion's own class, not inherited
                    // methods. The method is not made accessible, so a non-public getInstance
                    // fails later with IllegalAccessException.
                    getInstanceMethod = companionObj!!.javaClass.getDeclaredMethod("getInstance")
                } catch (e : NoSuchMethodException) {
                    ComboLog.w("$className NoSuchMethodException ,Failed to invoke, ignored")
                    ComboLog.v("it can not find method 'getInstance'."+Log.getStackTraceString(e))
                    return null
                }
            }else{
                try {
                    getInstanceMethod = clazz.getDeclaredMethod("getInstance")
                } catch (e : NoSuchMethodException) {
                    ComboLog.w("$className NoSuchMethodException ,Failed to invoke, ignored")
                    ComboLog.v("it can not find method 'getInstance'."+Log.getStackTraceString(e))
                    return null
                }
            }

            // The three caught exceptions leave result null. InvocationTargetException wraps
            // whatever getInstance itself threw.
            var result : Any? = null
            try {
                result = getInstanceMethod?.invoke(companionObj)
            } catch (e : IllegalAccessException) {
                ComboLog.w("$className IllegalAccessException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }catch (e : IllegalArgumentException) {
                ComboLog.w("$className IllegalArgumentException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e : InvocationTargetException) {
                ComboLog.w("$className InvocationTargetException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return result as? T
        }
        /**
         * 不建议使用了，该方法马上就会被移除
         * 只在渠道兼容使用几个版本过渡
         */
        @Suppress("UNCHECKED_CAST")
        @Deprecated("不建议使用了，该方法马上就会被移除。只在渠道兼容使用几个版本过渡")
        fun invoke(obj: Any?,funcName: String,params : Map<String, Any>?): Boolean {
            // The lookup requires a public method, inherited ones included, whose single parameter
            // is declared exactly as Map. One declared with HashMap or with more parameters is not
            // found and ends in NoSuchMethodException, so the call returns false.
            ComboLog.d("invoke: $funcName")
            if(obj == null){
                ComboLog.w( "obj is null, failed")
                return false
            }
            try {
                val method = obj.javaClass.getMethod(funcName, Map::class.java)
                if (method != null) {
                    ComboLog.d("invoke success")
                    // params is passed as it is, null included. The method's return value is
                    // discarded, so true means only that the call finished without a caught
                    // exception.
                    method.invoke(obj,params)
                    return true
                }else{
                    ComboLog.w("method is null")
                }
            } catch (e : NoSuchMethodException) {
                ComboLog.w("$funcName NoSuchMethodException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e : IllegalAccessException) {
                ComboLog.w("$funcName IllegalAccessException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }catch (e : IllegalArgumentException) {
                ComboLog.w("$funcName IllegalArgumentException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e : InvocationTargetException) {
                ComboLog.w("$funcName InvocationTargetException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }

            return false
        }
        /**
         *  不建议使用了，该方法马上就会被移除
         */
        @Suppress("UNCHECKED_CAST")
        @Deprecated("不建议使用了，该方法马上就会被移除")
        fun invokeReturn(obj: Any?,funcName: String,params : Map<String, Any>?): Any? {
            // Uses the same lookup as invoke but hands back the target's return value. Null comes
            // back for a null obj, for every caught failure, and also when the target returns null
            // or is void, so callers cannot tell these cases apart.
            ComboLog.d("invoke: $funcName,params : $params")
            if(obj == null){
                ComboLog.w( "obj is null, failed")
                return null
            }
            try {
                val method = obj.javaClass.getMethod(funcName, Map::class.java)
                if (method != null) {
                    ComboLog.d("invoke success")
                    return method.invoke(obj,params)
                }else{
                    ComboLog.w("method is null")
                }
            } catch (e : NoSuchMethodException) {
                ComboLog.w("$funcName NoSuchMethodException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e : IllegalAccessException) {
                ComboLog.w("$funcName IllegalAccessException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }catch (e : IllegalArgumentException) {
                ComboLog.w("$funcName IllegalArgumentException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e : InvocationTargetException) {
                ComboLog.w("$funcName InvocationTargetException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return null
        }
    }
}
