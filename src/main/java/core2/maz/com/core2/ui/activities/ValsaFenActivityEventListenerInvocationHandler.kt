package core2.maz.com.core2.ui.activities

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Every call made through the proxy is sent to invokeEventListener along with block.
 */
class ValsaFenActivityEventListenerInvocationHandler(val block: Function0<Any>) : InvocationHandler {
  /**
   * args is null for methods with no parameters, and the result must fit the method's return type.
   */
  public override fun invoke(receiver: Any?, method: Method?, args: Array<Any?>?) = ValsaFenActivity.invokeEventListener(block, receiver, method, args)
}
