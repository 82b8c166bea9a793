package IAB;

/**
 * The outcome of a billing operation: the response code (0 is success) and a message.
 */
public class FunyoursIabResult
{
	int mResponse;
	String mMessage;

	public FunyoursIabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse()
	{
		return mResponse;
	}

	public boolean isSuccess()
	{
		return mResponse == FunyoursIabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
