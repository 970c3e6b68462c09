/*
 * Looks up cross-module service providers from ARouter by path and hands each one back in two
 * ways. The service is always the return value. When both the service and the callback are
 * non-null, it is also passed to ServiceCallback.onServiceReady, synchronously, before the method
 * returns. Every getter repeats this pattern with its own path and cast, and getLoginService adds
 * an overload without a callback. The xmly path comes from RouteConstants; the rest are string
 * literals.
 */
package com.telrodex.shankephone.componentservice;

import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.component_route.RouteConstants;
import com.telrodex.shankephone.component_route.xmly.IXmlyService;
import com.telrodex.shankephone.componentservice.coffee.ICoffeeService;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.home.IHomeService;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.prepay.ITicketService;
import com.telrodex.shankephone.componentservice.redpack.IRedPackService;
import com.telrodex.shankephone.componentservice.share.IShareService;

public class ServiceLocator {

    /**
     * Called at most once per lookup, on the calling thread, and only with a non-null service.
     */
    public interface ServiceCallback<T extends IProvider> {
        void onServiceReady(T service);
    }

    public static IShareService getShareService(ServiceCallback<IShareService> callback) {
        // When navigation yields null, the callback is skipped and null is returned, so callers
        // that use the return value must check it; a provider of another type at this path makes
        // the cast throw.
        IShareService service = (IShareService) ARouter.getInstance().build("/share/service").navigation();

        if(service != null && callback != null){
            callback.onServiceReady(service);
        }

        return service;
    }

    public static ILoginService getLoginService(){
        // Uses the same path as the overload below but takes no callback.
        return (ILoginService) ARouter.getInstance().build("/login/service").navigation();
    }

    public static ILoginService getLoginService(ServiceCallback<ILoginService> callback){
        ILoginService service = (ILoginService) ARouter.getInstance().build("/login/service").navigation();
        if(service != null && callback != null){
            callback.onServiceReady(service);
        }

        return service;
    }

    public static IPayService getPayService(ServiceCallback<IPayService> callback) {
        IPayService service = (IPayService) ARouter.getInstance().build("/pay/service").navigation();

        if(service != null && callback != null){
            callback.onServiceReady(service);
        }

        return service;
    }

    public static ITicketService getTicketService(ServiceCallback<ITicketService> callback) {
        ITicketService service = (ITicketService) ARouter.getInstance().build("/prepayTicket/service").navigation();

        if(service != null && callback != null){
            callback.onServiceReady(service);
        }

        return service;
    }

    public static IFengMaiService getFengMaiService(ServiceCallback<IFengMaiService> callback) {
        IFengMaiService service = (IFengMaiService) ARouter.getInstance().build("/fengmai/service").navigation();

        if(service != null && callback != null){
            callback.onServiceReady(service);
        }

        return service;
    }

    public static IRedPackService getRedPackService(ServiceCallback<IRedPackService> callback){
        IRedPackService service = (IRedPackService) ARouter.getInstance().build("/redpack/service").navigation();

        if(service != null && callback != null){
            callback.onServiceReady(service);
        }

        return service;
    }

    public static ICoffeeService getCoffeeService(@Nullable ServiceCallback<ICoffeeService> callback) {
        ICoffeeService service = (ICoffeeService) ARouter.getInstance().build("/coffee/service").navigation();
        if (service != null && callback != null) {
            callback.onServiceReady(service);
        }

        return service;
    }

    public static IHomeService getHomeService(@Nullable ServiceCallback<IHomeService> callback) {
        // The path starts with a capital H, unlike the lowercase first segments of the other
        // paths, so it must be copied exactly.
        IHomeService service = (IHomeService) ARouter.getInstance().build("/Home/service").navigation();
        if (service != null && callback != null) {
            callback.onServiceReady(service);
        }

        return service;
    }

    public static IOrderService getOrderService(@Nullable ServiceCallback<IOrderService> callback) {
        IOrderService service = (IOrderService) ARouter.getInstance().build("/order/service").navigation();
        if (service != null && callback != null) {
            callback.onServiceReady(service);
        }

        return service;
    }

    public static IEventService getEventService(@Nullable ServiceCallback<IEventService> callback) {
        IEventService service = (IEventService) ARouter.getInstance().build("/event/service").navigation();
        if (service != null && callback != null) {
            callback.onServiceReady(service);
        }

        return service;
    }

    public static IXmlyService getXmlyService(@Nullable ServiceCallback<IXmlyService> callback) {
        // Takes the path from RouteConstants.XmlyPaths rather than a literal, so a change there
        // moves this lookup too.
        IXmlyService service = (IXmlyService) ARouter.getInstance().build(RouteConstants.XmlyPaths.xmlyService).navigation();
        if (service != null && callback != null) {
            callback.onServiceReady(service);
        }

        return service;
    }
}
