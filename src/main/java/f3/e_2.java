package f3;

import java.util.concurrent.Callable;

/**
 * Redeclaring call() drops Callable's checked Exception, so callers need no try block.
 */
public interface e_2 extends Callable<Object> {
  @Override
  Object call();
}
