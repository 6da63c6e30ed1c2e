/*
 * A view provider base that keeps the list screen which owns it.
 */
package view;

public abstract class BaseProvider implements ViewProvider
{

	protected final BaseListScreen owner;

	public BaseProvider(BaseListScreen owner)
	{
		this.owner = owner;
	}

}
