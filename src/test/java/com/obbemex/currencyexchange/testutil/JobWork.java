package com.obbemex.currencyexchange.testutil;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's JobScheduler keeps the job but drops the work a JobIntentService enqueues. This
 * shadow records each work item, and run() hands them to their service's onHandleWork in order,
 * as the system would, until none is left. Tests use it with @Config(shadows = JobWork.class).
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Object[]> pending = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        pending.add(new Object[]{job.getService().getClassName(), work.getIntent()});
        return super.enqueue(job, work);
    }

    /** The intents enqueued for that service class and not yet run. */
    public static List<Intent> pending(Class<?> serviceClass) {
        List<Intent> list = new ArrayList<>();
        for (Object[] item : pending) {
            if (item[0].equals(serviceClass.getName())) list.add((Intent) item[1]);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static void run() throws Exception {
        while (!pending.isEmpty()) {
            Object[] item = pending.remove(0);
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName((String) item[0]);
            Service service = Robolectric.buildService(cls).create().get();
            Method onHandleWork = cls.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            onHandleWork.invoke(service, item[1]);
        }
    }

    /**
     * Also drops JobIntentService's static cache of work enqueuers: each holds the JobScheduler of
     * the test that first enqueued to its service, which a later test's shadow would never see.
     */
    public static void clear() {
        pending.clear();
        try {
            Field field = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
