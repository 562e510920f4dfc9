/*
 * Implements an in-process event bus where subscribers register per event class and posted events
 * are delivered on the main looper. postEvent packs the event, its class and its tag into a
 * message. BusHandler receives that message on the main thread and calls dispatchEvent, which
 * looks up the subscribers under the tag and passes the event to each. register and unregister
 * change the shared subscriber map while holding its lock, and dispatch copies a subscriber list
 * before iterating over it. The companion supplies the singleton, and clearing it drops pending
 * posts.
 */
package com.jaltatia.busevent

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.jaltatia.log.TPLog
import com.jaltatia.manager.BaseSingletonCompanion
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

class TPBusManagerHandlerImpl private constructor(): TPBusManager {
    /**
     * Maps an event class name to its subscribers. A tag is removed once its list becomes empty,
     * so a missing key means no subscribers.
     */
    private val listenersByTag =
        ConcurrentHashMap<String, MutableList<BusEvent<Any?>>>()
    private val postHandler: Handler = BusHandler(this)

    fun deInit(){
        // Drops every queued post that has not been delivered yet.
        postHandler.removeCallbacksAndMessages(null)
    }
    override fun postEvent(event: Any) {
        // The tag is the runtime class's full name, so only subscribers registered with that exact
        // class match. Subscribers registered for a superclass or interface are not found.
        postEventInternal(event, event.javaClass.name)
    }
    private fun postEventInternal(
        event: Any,
        tag: String
    ) {
        val message = postHandler.obtainMessage()
        message.what = MSG_POST_EVENT
        val triple = Triple(event.javaClass, event, tag)
        message.obj = triple
        TPLog.i(TAG, "postEventInternal event {${triple.first.name}} : ${triple.second}, tag=[${tag}]")
        postHandler.sendMessage(message)
    }

    override fun <T> register(observeClazz: Class<T>, subscriber: BusEvent<out T>){
        registerInternal(getClassName(observeClazz),subscriber)
    }

    override fun <T> unregister(observeClazz: Class<T>, subscriber: BusEvent<out T>) {
        unregisterInternal(tag=getClassName(observeClazz),subscriber)
    }

    private fun <T> unregisterInternal(tag: String, subscriber: BusEvent<out T>){
        // Locking the map keeps the remove-if-empty step from racing with a registration for the
        // same tag.
        synchronized(listenersByTag) {
        listenersByTag[tag]?.let {
            it.remove(subscriber as BusEvent<Any?>)
            if(it.isEmpty()){
                listenersByTag.remove(tag)
            }
            TPLog.i(TAG, "unregisterEventListenerInternal event {${tag}} : ${subscriber.javaClass.name}@${subscriber.hashCode()}")
        }
        }
    }

    private fun <T> registerInternal(tag: String, subscriber: BusEvent<out T>) {
        synchronized(listenersByTag) {
        if(listenersByTag[tag] == null){
            // The list is synchronized because dispatch copies it while holding the list's own
            // lock.
            val list: MutableList<BusEvent<Any?>> = Collections.synchronizedList(LinkedList())
            listenersByTag[tag] = list
        }
        listenersByTag[tag]?.let{
            TPLog.i(TAG, "registerEventListenerInternal event {${tag}} : ${subscriber.javaClass.name}@${subscriber.hashCode()}")
            // Duplicates are not checked, so a subscriber registered twice receives each event
            // twice. Each unregister call removes one occurrence.
            it.add(subscriber as BusEvent<Any?>)
        }
        }
    }

    companion object : BaseSingletonCompanion<TPBusManagerHandlerImpl>(){

        private val TAG = TPBusManagerHandlerImpl::class.java.simpleName

        private const val MSG_POST_EVENT = 0

        override fun constructInstance(): TPBusManagerHandlerImpl {
            return TPBusManagerHandlerImpl()
        }

        override fun onClearInstance(instance: TPBusManagerHandlerImpl?) {
            instance?.deInit()
        }
    }

    private fun getClassName(clazz: Class<*>):String = clazz.name


    class BusHandler(busManager: TPBusManagerHandlerImpl) :
        Handler(Looper.getMainLooper()) {
        /**
         * A message that arrives after the bus has been collected is ignored.
         */
        private val busManagerRef: WeakReference<TPBusManagerHandlerImpl>
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_POST_EVENT -> busManagerRef.get()?.apply {
                    dispatchEvent(msg.obj as Triple<Class<*>, Any, String>)
                }
            }
        }

        init {
            busManagerRef = WeakReference(busManager)
        }

    }

    @Suppress("UNCHECKED_CAST")
    private fun dispatchEvent(triple:Triple<Class<*>,Any,String>){
        listenersByTag[triple.third]?.let{observers->
            if(observers.isEmpty()){
                return
            }
            try {
                // Delivery iterates over a snapshot, so subscribers can register or unregister
                // during delivery without disturbing this loop.
                val listeners = synchronized(observers){
                    ArrayList(observers)
                }
                for (subscriber in listeners){
                    // This check always passes for events posted through postEventInternal, since
                    // the class is taken from the event itself.
                    if(triple.first.isInstance( triple.second)){
                        triple.first.cast(triple.second)?.let {
                            TPLog.i(TAG, "dispatchEvent event {${triple.first.name}} : ${triple.second}, tag:[${triple.third}]")
                            subscriber.onReceiveEvent(it)
                        }
                    }
                }
            } catch (e: ClassCastException){
                TPLog.e(TAG,"[${triple.third}] Observers contain different types: {$observers}")
                e.printStackTrace()
            }catch (e: ConcurrentModificationException){
                TPLog.e(TAG,"[${triple.third}] Other thread removes item")
                e.printStackTrace()
            }

        }


    }

}
