/*
 * Acts as the final consumer of an image request chain. It turns each result, failure or
 * cancellation into an event for the optional listeners and, when a flow monitor is given, reports
 * a timing breakdown. The constructor puts a producer listener on the request that carries the
 * memory-miss listener, and consumeOn later hands that listener its scheduler. On the last
 * successful result and on cancellation, traverseDetailCost walks the request's per-producer time
 * map. It splits the elapsed time into producer cost, wait for the main thread and schedule time.
 */
package com.taobao.phenix.chain;

import com.taobao.phenix.bitmap.BitmapProcessProducer;
import com.taobao.phenix.cache.disk.DiskCacheReader;
import com.taobao.phenix.cache.memory.ChainBitmapDrawable;
import com.taobao.phenix.cache.memory.DrawableMemCacheProducer;
import com.taobao.phenix.decode.DecodeProducer;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.file.LocalImageProducer;
import com.taobao.phenix.loader.network.NetworkImageProducer;
import com.taobao.phenix.request.ImageFlowMonitor;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.phenix.request.ImageStatistics;
import com.taobao.rxm.consume.BaseConsumer;
import com.taobao.rxm.consume.Consumer;
import com.taobao.rxm.produce.ProducerListener;
import com.taobao.rxm.schedule.Scheduler;
import com.taobao.tcommon.core.RuntimeUtil;
import com.taobao.tcommon.log.FLog;

import java.util.HashMap;
import java.util.Map;

public class PhenixBaseConsumer extends BaseConsumer<ChainBitmapDrawable, ImageRequest> {
    private final IPhenixListener<SuccPhenixEvent> mSuccessListener;
    private final IPhenixListener<FailPhenixEvent> mFailListener;
    private final IPhenixListener<PhenixEvent> mCancelListener;
    private final ImageFlowMonitor mImageFlowMonitor;

    public PhenixBaseConsumer(ImageRequest context, IPhenixListener<SuccPhenixEvent> successListener,
                              IPhenixListener<FailPhenixEvent> failListener,
                              IPhenixListener<PhenixEvent> cancelListener,
                              IPhenixListener<MemCacheMissPhenixEvent> memMissListener,
                              ImageFlowMonitor imageFlowMonitor) {
        super(context);
        this.mSuccessListener = successListener;
        this.mFailListener = failListener;
        this.mCancelListener = cancelListener;
        this.mImageFlowMonitor = imageFlowMonitor;
        // The producer listener is kept on the request, not in this consumer, so consumeOn has to
        // fetch it through getContext() and cast it back.
        context.setProducerListener(new PhenixProduceListener(context, memMissListener));
    }

    @Override
    protected void onNewResultImpl(ChainBitmapDrawable drawable, boolean isLast) {
        // The time is taken before the success listener runs, so the statistics recorded for the
        // last result leave out the time spent in that callback.
        long currentTime = System.currentTimeMillis();
        FLog.d("RxPhenix", "[BaseConsumer] received new result:%s, isLast:%b, path:%s", drawable, isLast, getContext().getPath());
        if (mSuccessListener != null) {
            SuccPhenixEvent event = new SuccPhenixEvent(getContext().getPhenixTicket());
            event.setDrawable(drawable);
            // Results that come from cache are flagged immediate; results before the last are
            // flagged intermediate.
            event.setImmediate(drawable.isFromCache());
            event.setUrl(getContext().getPath());
            event.setIntermediate(!isLast);

            mSuccessListener.onHappen(event);
        }
        // Statistics are reported once per request, only for the final result, never for
        // intermediate ones.
        if (isLast) {
            statSuccessFlowIfNeed(currentTime);
        }
    }

    @Override
    protected void onFailureImpl(Throwable cause) {
        FLog.e("RxPhenix", "BaseConsumer request failed: %s for \"%s\"", cause, getContext().getPath());
        // The cause can be null, so the stack trace is printed only when one exists.
        if (cause != null) {
            cause.printStackTrace();
        }

        if (mFailListener != null) {
            FailPhenixEvent event = new FailPhenixEvent(getContext().getPhenixTicket());
            // Every failure gets the same result code, 404, whatever the cause was.
            event.setResultCode(404);
            event.setUrl(getContext().getPath());
            mFailListener.onHappen(event);
        }
        if (mImageFlowMonitor != null) {
            mImageFlowMonitor.onFail(getContext().getStatistics(), cause);
        }
    }

    @Override
    protected void onCancellationImpl() {
        String url = getContext().getPath();
        long currentTime = System.currentTimeMillis();
        FLog.d("RxPhenix", "[BaseConsumer] complete(cancelled) image request, cost %dms for %s", currentTime - getContext().getRequestStartTime(), url);
        // On cancellation the breakdown is only logged: no map is built and nothing reaches the
        // flow monitor.
        traverseDetailCost(currentTime, true, false);
        if (mCancelListener != null) {
            PhenixEvent event = new PhenixEvent(url, getContext().getPhenixTicket());
            mCancelListener.onHappen(event);
        }
    }

    @Override
    public Consumer<ChainBitmapDrawable, ImageRequest> consumeOn(Scheduler scheduler) {
        super.consumeOn(scheduler);
        // The cast assumes the request still holds the PhenixProduceListener installed by the
        // constructor. The memory-miss listener is then given the same scheduler as this consumer.
        ProducerListener listener = getContext().getProducerListener();
        if (listener != null) {
            ((PhenixProduceListener)listener).setMemMissScheduler(scheduler);
        }
        return this;
    }

    /**
     * Matches the exact class, so a subclass of any of these producers maps to null and is left
     * out of the statistics map.
     */
    private String switchProducer2StatName(Class producerClazz) {
        return producerClazz == DrawableMemCacheProducer.class ? "memoryLookup"
                : producerClazz == DiskCacheReader.class ? "cacheLookup"
                : producerClazz == LocalImageProducer.class ? "localFile"
                : producerClazz == BitmapProcessProducer.class ? "scaleTime"
                : producerClazz == NetworkImageProducer.class ? "connect"
                : producerClazz == DecodeProducer.class ? "decode" : null;
    }

    private void statSuccessFlowIfNeed(long currentTime) {
        if (mImageFlowMonitor != null) {
            ImageStatistics statistics = getContext().getStatistics();
            statistics.setDetailCost(traverseDetailCost(currentTime, false, true));
            mImageFlowMonitor.onSuccess(statistics);
        }
    }

    /**
     * Returns null unless isBuild is set, so a print-only call gives nothing back.
     */
    private Map<String, Integer> traverseDetailCost(long currentTime, boolean isPrint, boolean isBuild) {
        Map<String, Integer> statMap = null;
        if (isPrint || isBuild) {
            StringBuilder detailCost = null;
            int total = 0;
            Map<Class, Long> times = ((ImageRequest)getContext()).getProduceTimeMap();
            int totalCost = (int) (currentTime - getContext().getRequestStartTime());
            // A work-thread end time of zero or less means it was never recorded, so the wait is
            // counted as 0.
            int waitForMainThread = getContext().getWorkThreadEndTime() <= 0 ? 0 : (int) (currentTime - getContext().getWorkThreadEndTime());
            if (isPrint) {
                detailCost = new StringBuilder(150);
                // Measures the time since currentTime was taken, that is, the work done between
                // the caller's timestamp and this point.
                detailCost.append("User-Callback: ").append(System.currentTimeMillis() - currentTime).append('\n');
                detailCost.append("Total-Time: ").append(totalCost).append('\n');
                detailCost.append("Wait-Main: ").append(waitForMainThread).append('\n');
            }
            if (isBuild) {
                statMap = new HashMap<>();
            }
            for (Map.Entry<Class, Long> timeEntry : times.entrySet()) {
                Class clazz = timeEntry.getKey();
                // A negative cost marks a producer that was interrupted. It is printed as unknown
                // and kept out of both the total and the map.
                int producerCost = timeEntry.getValue().intValue();
                if (isPrint) {
                    detailCost.append(RuntimeUtil.getClassShortName(clazz)).append(": ");
                    if (producerCost < 0) {
                        detailCost.append("Unknown(cause interrupted)");
                    } else {
                        detailCost.append(producerCost);
                    }
                    detailCost.append('\n');
                }
                if (producerCost >= 0) {
                    total += producerCost;
                    if (isBuild) {
                        String statName = switchProducer2StatName(clazz);
                        if (statName != null) {
                            statMap.put(statName, producerCost);
                        }
                    }
                }
            }
            // Keeps the schedule time from going negative. For example, with totalCost 100,
            // producer total 70 and wait 40, totalCost is raised to 110, which gives a schedule
            // time of 0.
            if (totalCost < total+waitForMainThread) {
                // in some extreme conditions, totalCost may be less. ignore it
                totalCost = total+waitForMainThread;
            }
            // Whatever elapsed time is not spent in producers or waiting for the main thread
            // counts as scheduling time.
            int scheduleCost = totalCost - total - waitForMainThread;
            if (isBuild) {
                statMap.put("totalTime", totalCost);
                statMap.put("scheduleTime", scheduleCost);
                statMap.put("waitForMain", waitForMainThread);
            }
            if (isPrint) {
                detailCost.append("Schedule-Time: ").append(scheduleCost);
                // substring(0) turns the builder into a String for the log call.
                FLog.d("RxPhenix", "Detail-Cost for url: %s\n%s", getContext().getPath(), detailCost.substring(0));
            }
        }
        return statMap;
    }
}
