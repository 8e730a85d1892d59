package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * If a visit was successfully received, the visit and visitor tokens are extracted and stored in the application
 */
public class VisitCallback implements Callback<Visit> {
	/**
	 * The job this callback is associated with
	 */
	final SetupVisitJob job;

	/**
	 * @param job The job this callback is associated with
	 */
	public VisitCallback(SetupVisitJob job) {
		super();
		this.job = job;
	}

	@Override
	public void success(Visit visit, Response response) {
		// Delegates to storeVisit, which ignores a null visit.
		storeVisit(visit, response);
	}

	/**
	 * Save the visit in application level objects so that it can be passed with API requests.
	 * 
	 * @param visit The Visit object.
	 * @param response The HTTP response.
	 */
	public void storeVisit(Visit visit, Response response) {
		// A null visit or a blank (empty or whitespace) hash stores nothing, not even the visitor
		// or country. The existing tokens and refresh timer are kept.
		if ((visit != null) && (StringUtils.isNotBlank(visit.getHash()))) {
			// Successfully retrieved a visit
			// Store the hash in application vars
			UdemyAPIRequestInterceptor.visitToken = visit.getHash();
			// Store the hash for persisting the value
			job.application.addToSharedPref("com.veltaren.android.sa.javaTheBeginnersSeri.visit", UdemyAPIRequestInterceptor.visitToken);
			// Mark the time until the visit must be refreshed
			SetupVisitJob.updateVisitRefreshTimer(job.application);

			// Store the visitor hash if it was provided
			if ((visit.getVisitor() != null) && (StringUtils.isNotBlank(visit.getVisitor().getHash()))) {
				// The visitor token is replaced only by a non-blank hash. Otherwise the previous
				// static value stays.
				UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
				// Store it for persisting the value
				job.application.addToSharedPref("com.veltaren.android.sa.javaTheBeginnersSeri.visitor", UdemyAPIRequestInterceptor.visitorToken);
			}

			// If the country id was found, store the country id for persistence
			if ((visit.getCountry() != null) && (StringUtils.isNotBlank(visit.getCountry().getId()))) {
				// The country is stored only when its id is non-blank. A blank id leaves any
				// earlier stored country in place.
				job.application.addToSharedPref("com.veltaren.android.sa.javaTheBeginnersSeri.country", visit.getCountry().getId());
			}
		}
	}

	@Override
	public void failure(RetrofitError error) {
		// Only logs the error. The visit tokens and refresh timer are left unchanged.
		L.e(error);
	}
}
